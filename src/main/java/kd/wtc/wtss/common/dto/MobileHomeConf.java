/*
 * Home page configuration of a self-service scheme, holding the list of common problems;
 * SchemaServiceHelper fills each problem with its id only.
 */
package kd.wtc.wtss.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileHomeConf {

    /**
     * Starts empty, so a new object returns a list rather than null before a setter runs.
     */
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

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
