// The backend stand-in: the questions and each user's answers, kept in
// req.store.state(QuestionState.class). Questions are made with add(...); there is no seed data.
package com.norrovel.dating.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuestionState {

    /** A question and its answers (answer id to text, in order). */
    public static class Question {
        public String id;
        public String text;
        public final Map<String, String> answers = new LinkedHashMap<>();
    }

    /** Every question, in the order they were made. */
    public final List<Question> questions = new ArrayList<>();
    /** User id to (question id to answer id). */
    public final Map<String, Map<String, String>> answers = new HashMap<>();

    /** Makes a question with the given answer texts (their ids are "1", "2"...) and returns it. */
    public Question add(String text, String... answerTexts) {
        Question q = new Question();
        q.id = String.valueOf(questions.size() + 1);
        q.text = text;
        for (int i = 0; i < answerTexts.length; i++) {
            q.answers.put(String.valueOf(i + 1), answerTexts[i]);
        }
        questions.add(q);
        return q;
    }

    public Question question(String id) {
        for (Question q : questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    /** The user's answers, question id to answer id. */
    public Map<String, String> answersOf(String usrId) {
        return answers.computeIfAbsent(usrId, k -> new HashMap<>());
    }
}
