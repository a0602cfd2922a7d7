/*
 * Steps through one list of running entries for the scanner; moveNext loads current, which the
 * getters and the new and merge hooks read.
 */
package com.ucweb.master.process.scan;

import java.util.Iterator;

abstract class ScanCursor<A, Info> {
    protected Info current;
    /**
     * Subclass constructors must set this before moveNext is called.
     */
    protected Iterator<Info> iterator;
    
    final ProcessScanner scanner;

    ScanCursor(ProcessScanner scanner) {
    	this.scanner = scanner;
    }

    abstract String getPackageName();
    
    public final boolean moveNext() {
        boolean hasNext = false;
        
        if (this.iterator.hasNext()) {
            this.current = this.iterator.next();
            hasNext = true;
        }
        return hasNext;
    }
    
    abstract void onMatched(A param);

    abstract void onNew(A param);
    
    abstract String getProcessName();
}
