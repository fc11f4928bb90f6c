/*
 * A TypeToken subclass that fixes GroupLiveCheck.LiveMessage as the type Gson parses live notices
 * into; the receiver it is given is only stored.
 */
package com.fenteria.im.activity;

import com.google.gson.reflect.TypeToken;
import com.fenteria.mystyle.model.GroupLiveCheck;

class LiveMessageTypeToken extends TypeToken<GroupLiveCheck.LiveMessage>
{
    final ChatBroadcastReceiver receiver;

    LiveMessageTypeToken( ChatBroadcastReceiver receiver )
    {
        super();
        this.receiver = receiver;
    }
}
