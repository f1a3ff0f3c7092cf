-- The chat server stand-in: the app's own IQs in urn:xmpp:archive, answered from the chat and
-- chat-room messages that passed through this server (kept in memory while it runs):
--   <contact count= fromIndex=/>  the user's conversations, each with its last message;
--   <history contact='ID@chat'/>  a conversation's messages (clear='1' deletes them);
--   <history contact='ROOM@groupchat' timepoint=/>  a chat room's messages (from timepoint on);
--   <unread/>  the messages the user has not read; <read msgid=/> or <read contact=JID/> marks read.
-- User ids are the third word of the lines of app_accounts_file (see mod_auth_app).
local st = require "util.stanza";
local jid_split = require "util.jid".split;

local xmlns = "urn:xmpp:archive";
local accounts_file = module:get_option_string("app_accounts_file");
local muc_host = module:get_option_string("app_muc_host");

local messages = {}; -- oldest first
local last_id = 0;

-- usr_id by user name and user name by usr_id.
local function accounts()
	local ids, names = {}, {};
	local f = io.open(accounts_file);
	if f then
		for line in f:lines() do
			local name, id = line:match("^(%S+)%s+%S+%s+(%S+)");
			if name then ids[name], names[id] = id, name; end
		end
		f:close();
	end
	return ids, names;
end

local function record(event)
	local origin, stanza = event.origin, event.stanza;
	local body = stanza:get_child_text("body");
	local node, host = jid_split(stanza.attr.to);
	if not body or not node or (host ~= module.host and host ~= muc_host) then return; end
	last_id = last_id + 1;
	messages[#messages + 1] = { id = tostring(last_id), from = origin.username, to = node,
		room = host == muc_host, body = body, time = os.time(), appid = stanza.attr.id or "",
		unread = host ~= muc_host };
end
module:hook("pre-message/bare", record, 10);
module:hook("pre-message/full", record, 10);

local function add_message(reply, m, ids)
	reply:tag("message")
		:text_tag("id", m.id)
		:text_tag("time", os.date("!%Y-%m-%d %H:%M:%S", m.time))
		:text_tag("body", m.body)
		:text_tag("senderid", ids[m.from] or "0")
		:text_tag("receiverid", m.room and "0" or ids[m.to] or "0")
		:text_tag("sender", m.from)
		:text_tag("androidxmppid", m.appid)
		:text_tag("type", "chat")
		:up();
end

-- The other user of a one-to-one message of me, or nil.
local function other_of(m, me)
	if m.room then return nil; end
	if m.from == me then return m.to; end
	if m.to == me then return m.from; end
end

module:hook("iq-get/bare/"..xmlns..":contact", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local me, ids = origin.username, accounts();
	-- the last message of each conversation, newest conversation first
	local seen, conversations = {}, {};
	for i = #messages, 1, -1 do
		local other = other_of(messages[i], me);
		if other and not seen[other] then
			seen[other] = true;
			conversations[#conversations + 1] = { other = other, last = messages[i] };
		end
	end
	-- a page starts after the conversation whose last message is fromIndex
	local first = 1;
	for i, c in ipairs(conversations) do
		if c.last.id == query.attr.fromIndex then first = i + 1; end
	end
	local reply = st.reply(stanza):tag("contact", { xmlns = xmlns });
	for i = math.min(#conversations, first + (tonumber(query.attr.count) or 10) - 1), first, -1 do
		local c = conversations[i];
		reply:tag("contactitem"):text_tag("id", ids[c.other] or "0"):text_tag("name", c.other);
		add_message(reply, c.last, ids);
		reply:up();
	end
	origin.send(reply);
	return true;
end);

module:hook("iq-get/bare/"..xmlns..":history", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local me = origin.username;
	local ids, names = accounts();
	local contact, kind = jid_split(query.attr.contact or "");
	local function matches(m)
		if kind == "groupchat" then return m.room and m.to == contact; end
		return other_of(m, me) == names[contact];
	end
	local reply = st.reply(stanza):tag("history", { xmlns = xmlns });
	if query.attr.clear == "1" then
		local kept = {};
		for _, m in ipairs(messages) do
			if not matches(m) then kept[#kept + 1] = m; end
		end
		messages = kept;
	else
		local found, since = {}, query.attr.timepoint or "";
		for _, m in ipairs(messages) do
			if matches(m) and os.date("!%Y-%m-%dT%H:%M:%SZ", m.time) >= since then found[#found + 1] = m; end
		end
		for i = math.max(1, #found - (tonumber(query.attr.count) or 50) + 1), #found do
			add_message(reply, found[i], ids);
		end
	end
	origin.send(reply);
	return true;
end);

module:hook("iq-get/bare/"..xmlns..":unread", function(event)
	local origin, stanza = event.origin, event.stanza;
	local ids = accounts();
	local reply = st.reply(stanza):tag("unread", { xmlns = xmlns });
	for _, m in ipairs(messages) do
		if m.unread and m.to == origin.username then add_message(reply, m, ids); end
	end
	origin.send(reply);
	return true;
end);

module:hook("iq-set/bare/"..xmlns..":read", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	local from = query.attr.contact and jid_split(query.attr.contact);
	for _, m in ipairs(messages) do
		if m.to == origin.username and (m.id == query.attr.msgid or (from and m.from == from)) then
			m.unread = false;
		end
	end
	origin.send(st.reply(stanza));
	return true;
end);
