package com.ucweb.master.fileclean.cleaner.rule;

import com.ucweb.master.clearmaster.task.StorageUtils;
import com.ucweb.master.clearmaster.task.StorageUtils2;

import java.util.ArrayList;

/**
 * Turns the values of the rule config into what the native scanner takes.
 */
public final class RuleHelper {

    /** The rule type is the scan group; types below 1 belong to none (-1). */
    public static int toGroupType(int type) {
        return type > 0 ? type : -1;
    }

    /**
     * "attr:op:value[:extra];..." into attributes; null when an entry is malformed. Attributes 2
     * and 5 take "true" or "false".
     */
    public static ArrayList<RuleAttribute> parseAttributes(String attributes) {
        ArrayList<RuleAttribute> list = new ArrayList<RuleAttribute>();
        if (attributes == null || attributes.length() == 0) {
            return list;
        }
        try {
            for (String entry : attributes.split(";")) {
                String[] parts = entry.split(":");
                RuleAttribute attribute = new RuleAttribute();
                attribute.fileAttr = Integer.parseInt(parts[0]);
                attribute.compOp = Integer.parseInt(parts[1]);
                boolean bool = attribute.fileAttr == 2 || attribute.fileAttr == 5;
                attribute.value = bool ? (Object) Boolean.valueOf(parts[2]) : (Object) Long.valueOf(parts[2]);
                attribute.extraValue = parts.length > 3 && !bool ? Long.valueOf(parts[3]) : null;
                list.add(attribute);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return list;
    }

    /** "external" is the external storage, "secondary" the removable card; others are unknown. */
    public static String resolveRoot(String root) {
        if ("external".equals(root)) {
            return StorageUtils.externalRoot;
        }
        return "secondary".equals(root) ? StorageUtils2.getSecondaryStoragePath() : null;
    }

    /** "wildcard" is 0, "regex" 1; -1 for any other. */
    public static int toPatternType(String patternType) {
        return "wildcard".equals(patternType) ? 0 : "regex".equals(patternType) ? 1 : -1;
    }
}
