package com.ucweb.master.fileclean.cleaner.rule;

/**
 * One file attribute condition: attributes 2 and 5 hold a Boolean value, all others a Long
 * compared with compOp (and extraValue for a two-value comparison).
 */
public final class RuleAttribute {
    public int fileAttr;
    public int compOp;
    public Object value;
    public Object extraValue;
}
