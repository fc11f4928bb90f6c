package com.fenteria.mystyle.task.composition_handler;

import com.fenteria.mystyle.abs.LoadMoreRequest;

public final class FindCompositionTask$FindCompositionRequest extends LoadMoreRequest {
        public String ruleCode;

        public String area;

        /**
         * Sets count to 99 whenever prepare runs, overwriting any earlier value.
         */
        @Override
        protected void prepare() {
            count = 99;
        }
}
