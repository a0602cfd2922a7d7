/*
 * Drives a native file-scanning engine. startScan creates a native object, feeds it rules one file
 * rule at a time through the set, append and reset calls, and then starts the scan. The native
 * side calls back with onPathMatched for each hit and with onScanComplete at the end. Both hop
 * onto the UI thread, where hits are grouped by rule id and sent through the dispatcher as event 1
 * batches, followed by event 2 on completion. The handle lives in mNativePtr from nativeCreate
 * until onNativeDestroy clears it, and a new scan can start only once it is cleared.
 */
package com.ucweb.master.fileclean.cleaner;

import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.Preconditions;
import com.ucweb.base.frame.UiScheduler;
import com.ucweb.base.pool.PooledMap;
import com.ucweb.base.tracking.DefaultDispatcher;
import com.ucweb.master.fileclean.cleaner.rule.RuleAttribute;
import com.ucweb.master.fileclean.cleaner.rule.RuleHelper;
import com.ucweb.master.fileclean.config.rules.model.FileRule;

import java.util.ArrayList;
import java.util.Collection;

import org.chromium.base.CalledByNative;

/**
 * 负责与native文件扫描引擎的交互.
 */
public class FileCleaner {

    private static final String TAG = FileCleaner.class.getSimpleName();

    DefaultDispatcher dispatcher;
    /**
     * Rule id of the group of paths being collected; -1 means no group is open.
     */
    long groupId = -1;
    /**
     * Paths collected for groupId; on flush the list is handed to listeners and a new one is made
     * for the next group.
     */
    ArrayList<String> paths;

    /**
     * Returns false without touching native code if a native object still exists or rules is
     * empty. Otherwise it always starts a scan and returns true, even when no rule ends up
     * appended.
     */
    public final boolean startScan(long scanOpId, Collection<ScanRule> rules) {
        if (mNativePtr != 0 || rules.size() <= 0)
            return false;

        mNativePtr = nativeCreate(scanOpId);
        // Group type comes from the first rule whose filter type maps to a group, and while it is
        // still -1 each rule is tried in turn. For example, types mapping to -1, A, B, A give
        // group A, and only the second and fourth rules are sent.
        int groupType = -1;
        for (ScanRule filterNode : rules) {
            final ScanRule filterAtom = filterNode;
            int filterAtomType;
            if (groupType == -1) {
                filterAtomType = filterAtom.getFilter().getType();
                groupType = RuleHelper.toGroupType(filterAtomType);
            } else {
                filterAtomType = filterAtom.getFilter().getType();
            }

            // 只处理与第一个规则同组的规则
            if (groupType == -1 || groupType != RuleHelper.toGroupType(filterAtomType)) {
                continue;
            }

            final ArrayList<RuleAttribute> filterAtomFilters =
                    RuleHelper.parseAttributes(filterAtom.getFilter().getAttributes());
            // Attributes are parsed once per rule; if parsing fails, the rule and all its file
            // rules are skipped.
            if (filterAtomFilters == null) {
                continue;
            }

            for (FileRule fileRuleNode : filterAtom.getFilter().getFileRules()) {
                final FileRule fileRule = fileRuleNode;
                // Root and relative path are checked before anything reaches the native builder,
                // so a skipped entry leaves no partial rule behind.
                final String path = RuleHelper.resolveRoot(fileRule.getRoot());
                final String fileName = fileRule.getRelativePath();
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
                    continue;
                }
                // Root and relative path are joined with no separator added. Setting the path
                // begins a rule that is later either committed or discarded.
                nativeSetFileRulePath(mNativePtr, path + fileName);

                final String pathPattern = fileRule.getPathPattern();
                if (!TextUtils.isEmpty(pathPattern)) {
                    final int patternType = RuleHelper.toPatternType(fileRule.getPatternType());
                    if (patternType == -1) {
                        // The path was already set, so an unknown pattern type discards that
                        // half-built rule instead of committing it.
                        nativeResetFileRule(mNativePtr);
                        continue;
                    }
                    final Integer matchMode = fileRule.getMatchMode();
                    // A missing match mode or 0 asks for a full match; any other value asks for a
                    // partial one.
                    final boolean fullMatch = (matchMode == null) || (matchMode.intValue() == 0);
                    nativeAppendFileRulePathPattern(mNativePtr, pathPattern, patternType, fullMatch);
                }

                for (RuleAttribute ruleAttribute : filterAtomFilters) {
                    final RuleAttribute attribute = ruleAttribute;
                    // Attributes 2 and 5 carry a Boolean value. Every other attribute carries Long
                    // values and a comparison operator, so a value of the wrong type throws
                    // ClassCastException.
                    switch (attribute.fileAttr) {
                        // 布尔型属性
                        case 2:
                        case 5:
                            nativeAppendFileRuleFileAttrPatternUnaryBoolean(mNativePtr, attribute.fileAttr,
                                    (Boolean) attribute.value);
                            break;
                        default:
                            // With an extra value the comparison has two operands, passed as
                            // extraValue and then value.
                            if (attribute.extraValue != null) {
                                nativeAppendFileRuleFileAttrPatternBinary(mNativePtr, attribute.fileAttr,
                                        attribute.compOp, (Long) attribute.extraValue, (Long) attribute.value);
                            } else {
                                nativeAppendFileRuleFileAttrPatternUnary(mNativePtr, attribute.fileAttr,
                                        attribute.compOp, (Long) attribute.value);
                            }
                    }
                }
                // Commits the built rule under the scan rule id, which comes back as ruleId in
                // onPathMatched.
                nativeAppendFileRule(mNativePtr, filterAtom.getId());
            }
        }

        // groupType is still -1 here if no rule mapped to a group.
        nativeScan(mNativePtr, groupType);
        return true;
    }

    /**
     * Does nothing when no native object exists; the handle is cleared only later, by
     * onNativeDestroy.
     */
    public final void cancelScan() {
        if (mNativePtr != 0) {
            nativeCancel(mNativePtr);
        }
    }

    @CalledByNative
    private void onPathMatched(final long ruleId, final String path) {
        // Posting keeps every read and write of groupId and paths on the UI thread, in call order,
        // whichever thread native code calls from.
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                // ruleId 为 -1 表示扫描结束
                final boolean complete = ruleId == -1;
                // Consecutive paths of one rule form a group. When the rule id changes, the open
                // group is flushed with the new path, and that path starts the next group.
                // Completion (-1) flushes the open group the same way.
                if (groupId != ruleId) {
                    if (groupId != -1) {
                        flushGroup(path);
                    }
                    groupId = ruleId;
                    paths = new ArrayList<String>();
                    paths.add(path);
                } else if (!complete) {
                    paths.add(path);
                    // 同一规则的路径超过 5 条时先发送一批
                    if (paths.size() > 5) {
                        // For example, rule 7 with paths a to f reaches six here, so event 1
                        // carries 7, [a..f] and f, and groupId becomes -1. A seventh path g then
                        // opens a new group without another flush.
                        flushGroup(path);
                    }
                }
                if (complete) {
                    // Event 2 follows any final flush, so listeners get the last batch before
                    // completion.
                    getDispatcher().dispatchFrom(null, 2, null);
                }
            }
        });
    }

    @CalledByNative
    private void onScanComplete() {
        // Reuses the matched-path route with the -1 sentinel, so the final flush and event 2 run
        // on the UI thread after all queued matches.
        onPathMatched(-1, null);
    }

    @CalledByNative
    private String getConfigPath() {
        // Gives the native engine the app's private files directory.
        return AppContext.get().getFilesDir().getPath();
    }

    final void flushGroup(String path) {
        // Event 1 carries the group's rule id under key 1, the path list under key 2 and the given
        // path under key 3. The map is recycled as soon as dispatchFrom returns, so listeners must
        // copy anything they keep.
        final PooledMap ep = PooledMap.obtain()
                .put(1, groupId)
                .put(2, paths)
                .put(3, path);
        getDispatcher().dispatchFrom(null, 1, ep);
        ep.recycle();

        // Clearing both leaves no open group, so the next match starts a fresh list.
        paths = null;
        groupId = -1;
    }

    @CalledByNative
    private void onNativeDestroy(long nativePtr) {
        // Only the object this instance created may clear the handle, and clearing it lets
        // startScan run again.
        Preconditions.check((this.mNativePtr == nativePtr), "Invalid native ptr");
        mNativePtr = 0;
    }

    private long mNativePtr;

    private native long nativeCreate(long opid);
    private native void nativeAppendFileRule(long nativePtr, long fileRuleIndex);
    private native void nativeAppendFileRuleFileAttrPatternBinary(long nativePtr, int fileAttr,
            int compOp, long compVal1, long compVal2);
    private native void nativeAppendFileRuleFileAttrPatternUnaryBoolean(long nativePtr,
            int fileAttr, boolean compVal1);
    private native void nativeAppendFileRuleFileAttrPatternUnary(long nativePtr, int fileAttr,
            int compOp, long compVal);
    private native void nativeAppendFileRulePathPattern(long nativePtr, String pathPattern,
            int pathMatchOp, boolean fullMatch);
    private native void nativeCancel(long nativePtr);
    private native void nativeResetFileRule(long nativePtr);
    private native void nativeScan(long nativePtr, int groupType);
    private native void nativeSetFileRulePath(long nativePtr, String path);

    public final DefaultDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new DefaultDispatcher();
        }
        return dispatcher;
    }

}
