/*
 * Byte totals split between internal and external storage.
 */
package com.ucweb.master.clearmaster.task;

/**
 * 存储空间摘要信息.
 *
 */
public final class SizeSummary {
    public long internalBytes;
    public long externalBytes;
}
