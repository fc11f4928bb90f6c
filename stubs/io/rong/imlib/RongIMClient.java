// Stand-in for Rong IM client: in-process, hands sent messages to the receive listener.
package io.rong.imlib;

public class RongIMClient {
}
