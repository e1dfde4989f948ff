package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileHomeConf {

    private List<CommProblem> commProblems = new ArrayList<>();

    public List<CommProblem> getCommProblems() {
        return commProblems;
    }

    public void setCommProblems(List<CommProblem> commProblems) {
        this.commProblems = commProblems;
    }

    // 常见问题
    public static class CommProblem implements Serializable {

        private Long id;
        private String question;
        private String answer;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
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
    }
}
