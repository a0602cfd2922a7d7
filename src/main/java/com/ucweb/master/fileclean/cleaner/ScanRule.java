package com.ucweb.master.fileclean.cleaner;

import com.ucweb.master.fileclean.config.rules.model.FileRule;

import java.util.List;

/**
 * One rule of the rule config (read by gson): the id matches are reported under, and its filter.
 */
public final class ScanRule {
    private long id;
    private Filter filter;

    public long getId() {
        return id;
    }

    public Filter getFilter() {
        return filter;
    }

    /**
     * What a rule matches: its type (RuleHelper.toGroupType gives the scan group), attribute
     * conditions in RuleHelper.parseAttributes form, and the paths to look at.
     */
    public static final class Filter {
        private int type;
        private String attributes;
        private List<FileRule> fileRules;

        public int getType() {
            return type;
        }

        public String getAttributes() {
            return attributes;
        }

        public List<FileRule> getFileRules() {
            return fileRules;
        }
    }
}
