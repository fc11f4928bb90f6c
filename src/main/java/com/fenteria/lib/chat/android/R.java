package com.fenteria.lib.chat.android;

public final class R {
}
