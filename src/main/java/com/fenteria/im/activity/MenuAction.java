/*
 * Menu actions; ActivityMenuSwitchMap maps their ordinals to case numbers in reverse of
 * declaration order.
 */
package com.fenteria.im.activity;

public enum MenuAction
{
    Meun_Create,
    Menu_Choice_Gift,
    Menu_Show;

    private MenuAction()
    {
    }
}
