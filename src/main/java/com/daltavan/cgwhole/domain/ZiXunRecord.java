/*
 * Plain holder for one of the user's complaints or questions, as a record list shows it: the id,
 * the question, the answer, the question time and the status text, plus whether an answer exists.
 */
package com.daltavan.cgwhole.domain;

/**
 * A complaint or question of the user, as the record lists show it.
 */
public class ZiXunRecord {
    private String id;
    private String question;
    private String answer;
    private String q_time;
    private String status;
    /**
     * A flag kept apart from the answer text; because its getter is isHas_answer, fastjson reads
     * and writes it under the name has_answer.
     */
    private boolean has_answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQ_time() {
        return q_time;
    }

    public void setQ_time(String q_time) {
        this.q_time = q_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHas_answer() {
        return has_answer;
    }

    public void setHas_answer(boolean has_answer) {
        this.has_answer = has_answer;
    }
}
