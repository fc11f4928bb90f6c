package com.fenteria.im.chatlist;

/**
 * Passed as the "type" argument. Only ORDER opens the command menu on tap.
 */
public enum ListMode {
    ORDER, // 正在播放 + 预定列表 按钮 控制 点击有提示
    Download // 下载过的歌曲 点击无提示 只检测本地是否有
}
