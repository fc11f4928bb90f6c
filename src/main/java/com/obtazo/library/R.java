package com.obtazo.library;

public final class R
{
}
