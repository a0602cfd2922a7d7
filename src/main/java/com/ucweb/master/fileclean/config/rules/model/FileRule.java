package com.ucweb.master.fileclean.config.rules.model;

/**
 * A path of a scan rule (read by gson): a named root (RuleHelper.resolveRoot), a path under it
 * starting with "/", and an optional pattern the paths below must match.
 */
public final class FileRule {
    private String root;
    private String relativePath;
    private String pathPattern;
    private String patternType;
    private Integer matchMode;

    public String getRoot() {
        return root;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public String getPathPattern() {
        return pathPattern;
    }

    public String getPatternType() {
        return patternType;
    }

    public Integer getMatchMode() {
        return matchMode;
    }
}
