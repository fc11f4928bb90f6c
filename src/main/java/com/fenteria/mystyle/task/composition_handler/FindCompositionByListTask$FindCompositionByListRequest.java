package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.FenteriaRequest;

/**
 * The paging values are strings here and start null until assigned.
 */
public final class FindCompositionByListTask$FindCompositionByListRequest extends FenteriaRequest {
        public String count;
        public String start;


        public FindCompositionByListTask$FindCompositionByListRequest() {
            super();
        }



}
