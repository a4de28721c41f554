// Stand-in for com.oplus.channel.client.ClientProxy, the app side of the card channel service: a device without that service sends no commands, so there is nothing to process.
package com.oplus.channel.client;

import com.oplus.channel.client.data.CommandClient;

public class ClientProxy {
    public static void processCommand(ClientProxy proxy, CommandClient command, byte[] payload) {
    }
}
