package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

public  class AddCollectedTask$AddCollectedRequet extends FenteriaRequest {
    public String uid;
    /**
     * 演唱id
     */
    public String playId;
    /**
     * 演唱类型
     */
    public int collectedType = 0;

    /**
     * collectedType is not set here and keeps its default of 0 unless assigned afterwards.
     */
    public AddCollectedTask$AddCollectedRequet(String uid, String playId) {
        super();
        this.uid = uid;
        this.playId = playId;
    }


}
