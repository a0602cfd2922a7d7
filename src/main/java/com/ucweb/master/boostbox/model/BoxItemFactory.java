package com.ucweb.master.boostbox.model;

import com.ucweb.master.boostbox.data.BoostBox;

/**
 * Makes the object BoxManager.getItems lists for each box, so callers can list their own subclass.
 */
public interface BoxItemFactory {
    BoostBox create(int id, String title);
}
