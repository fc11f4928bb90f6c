package com.fenteria.mystyle;

/**
 * Fetches the free gift's resource into the local cache when no local copy exists yet.
 */
final class FreeGiftFetcher extends Thread {
    private final MApplication app;

    FreeGiftFetcher(MApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        if (app.getCustomCacheDirPath() != null) {
            MApplication.loadFreeGift();
        }
    }
}
