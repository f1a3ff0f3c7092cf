// The backend stand-in: the questions with the signed-in user's answers ("getQuestionList"),
// answering ("answerQuestion", "questionAnswerAgain"), withdrawing an answer ("skipAnsweredQuestion")
// and one user's answered questions beside the signed-in user's answers ("getProfileQuestionList").
package com.norrovel.dating.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public final class QuestionRoutes {

    private static final int PAGE_SIZE = 20;

    private QuestionRoutes() {
    }

    public static void register(BackendServer s) {
        s.route("getQuestionList", req -> {
            Map<String, String> mine = req.store.state(QuestionState.class).answersOf(req.requireUser().usr_id);
            JSONArray res = new JSONArray();
            for (QuestionState.Question q : req.store.state(QuestionState.class).questions) {
                JSONArray answers = new JSONArray();
                q.answers.forEach((id, text) -> answers.add(new JSONObject(true).fluentPut("answer_id", id).fluentPut("answer", text)));
                res.add(new JSONObject(true).fluentPut("question_id", q.id).fluentPut("question", q.text)
                        .fluentPut("answers", answers).fluentPut("selectedAnswerId", mine.getOrDefault(q.id, "")));
            }
            return new JSONObject().fluentPut("res", res);
        });
        s.route("answerQuestion", req -> {
            answer(req, false);
            return new JSONObject();
        });
        s.route("questionAnswerAgain", req -> {
            answer(req, true);
            return new JSONObject().fluentPut("success", 1);
        });
        s.route("skipAnsweredQuestion", req -> {
            if (req.store.state(QuestionState.class).answersOf(req.requireUser().usr_id).remove(req.param("question_id")) == null) {
                throw new ApiError("1", "This question is not answered");
            }
            return new JSONObject();
        });
        s.route("getProfileQuestionList", req -> {
            Store.User me = req.requireUser();
            Store.User target = req.store.userById(req.param("usr_id"));
            if (target == null) {
                throw new ApiError("125", "no such user");
            }
            QuestionState state = req.store.state(QuestionState.class);
            Map<String, String> theirs = state.answersOf(target.usr_id);
            Map<String, String> mine = state.answersOf(me.usr_id);
            JSONArray res = new JSONArray();
            for (QuestionState.Question q : state.questions) {
                if (theirs.containsKey(q.id)) {
                    res.add(new JSONObject(true).fluentPut("question_id", q.id).fluentPut("question", q.text)
                            .fluentPut("target_answer", q.answers.get(theirs.get(q.id)))
                            .fluentPut("answer", mine.containsKey(q.id) ? q.answers.get(mine.get(q.id)) : ""));
                }
            }
            int from = Math.min(res.size(), (req.intParam("page", 1) - 1) * PAGE_SIZE);
            JSONObject info = new JSONObject(true).fluentPut("target", person(target)).fluentPut("me", person(me));
            return new JSONObject(true).fluentPut("res", res.subList(from, Math.min(res.size(), from + PAGE_SIZE)))
                    .fluentPut("profile_info", info);
        });
    }

    /** Sets the signed-in user's answer; again says the question must already be answered. */
    private static void answer(Request req, boolean again) {
        QuestionState state = req.store.state(QuestionState.class);
        Map<String, String> mine = state.answersOf(req.requireUser().usr_id);
        QuestionState.Question q = state.question(req.param("question_id"));
        if (q == null || !q.answers.containsKey(req.param("answer_id"))) {
            throw new ApiError("1", "No such question or answer");
        }
        if (again != mine.containsKey(q.id)) {
            throw new ApiError("1", again ? "This question is not answered" : "This question is already answered");
        }
        mine.put(q.id, req.param("answer_id"));
    }

    /** A user's gender and icon, as profile_info gives them. */
    private static JSONObject person(Store.User user) {
        List<Map<String, Object>> pictures = ProfileJson.pictures(user, "pictures");
        return new JSONObject(true).fluentPut("gender", ProfileJson.str(user, "gender", ""))
                .fluentPut("picture", new JSONObject().fluentPut("icon", pictures.isEmpty() ? "" : pictures.get(0).get("icon")));
    }
}
