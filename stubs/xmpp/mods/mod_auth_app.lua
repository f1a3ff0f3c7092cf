-- The chat server stand-in: its accounts, read from the lines "username password usr_id" of the
-- file app_accounts_file, which the backend stand-in writes at each session it opens (Store.openSession).
local new_sasl = require "util.sasl".new;

local accounts_file = module:get_option_string("app_accounts_file");

-- The password of the account (the last line for the name wins), or nil.
local function password_of(username)
	local found;
	local f = io.open(accounts_file);
	if f then
		for line in f:lines() do
			local name, password = line:match("^(%S+)%s+(%S+)");
			if name == username then found = password; end
		end
		f:close();
	end
	return found;
end

local provider = {};

function provider.user_exists(username)
	return password_of(username) ~= nil;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain = function(_, username)
			local password = password_of(username);
			if not password then return "", nil; end
			return password, true;
		end
	});
end

module:provides("auth", provider);
