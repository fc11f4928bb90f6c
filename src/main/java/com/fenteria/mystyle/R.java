package com.fenteria.mystyle;

public final class R {
}
