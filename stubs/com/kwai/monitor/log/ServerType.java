// Stand-in for the Kuaishou attribution SDK (com.kwai.monitor.log.ServerType): kinds of game server.
package com.kwai.monitor.log;

/**
 * Kind of game server a player enters.
 */
public enum ServerType {
    DedicatedServer
}
