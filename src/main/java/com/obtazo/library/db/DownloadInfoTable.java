/*
 * Binds DownloadInfo records to a table by giving its name to the BaseTable base.
 */
package com.obtazo.library.db;

import com.obtazo.library.abs.BaseTable;
import com.obtazo.library.model.DownloadInfo;

public final class DownloadInfoTable extends BaseTable<DownloadInfo> {
    @Override
    protected String getTableName() {
        return "table_download_info";
    }
}
