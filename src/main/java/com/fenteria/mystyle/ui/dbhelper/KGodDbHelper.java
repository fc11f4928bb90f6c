/*
 * Table helper binding KGodModel records to table_kgod; it adds no queries of its own and uses the
 * base helper's operations as they are.
 */
package com.fenteria.mystyle.ui.dbhelper;

import com.fenteria.mystyle.abs.FenteriaDbHelper;
import com.fenteria.mystyle.model.kshen.KGodModel;

public class KGodDbHelper extends FenteriaDbHelper<KGodModel> {

    public KGodDbHelper() {
    }

    public KGodDbHelper(String byUser) {
        super(byUser);
    }

    @Override
    protected String getTabName() {
        return "table_kgod";
    }

}
