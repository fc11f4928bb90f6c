package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * count and start are strings and start null until assigned.
 */
public final class FindCompositionByOriginalTask$FindCompositionByOriginalRequest extends FenteriaRequest {
        public String count;
        public String start;


        public FindCompositionByOriginalTask$FindCompositionByOriginalRequest() {
            super();
        }

}
