/*
 * Six page kinds; kgod is the only one without a PageSwitchMap entry.
 */
package com.fenteria.mystyle.ui;

public enum PageType {
    main,
    composition,
    record,
    personal,
    personal_self,
    kgod,
}
