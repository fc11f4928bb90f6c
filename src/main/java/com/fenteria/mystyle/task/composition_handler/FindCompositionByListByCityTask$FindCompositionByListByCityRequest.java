package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * count and start are strings, not ints, and all three fields start null.
 */
public final class FindCompositionByListByCityTask$FindCompositionByListByCityRequest extends FenteriaRequest {
        public String count;
        public String start;
        public String city;


        public FindCompositionByListByCityTask$FindCompositionByListByCityRequest() {
            super();
        }

}
