// Stand-in for the Maa (mato) proxy SDK: a tunnel through the proxy. None is ever opened, as no
// proxy runs; only named as a type by the app.
package com.mato.android.matoid.service.mtunnel;

public class Tunnel {
}
