// Stand-in for com.oplus.channel.client.data.CommandClient: one command the card channel hands to the app.
package com.oplus.channel.client.data;

public class CommandClient {
}
