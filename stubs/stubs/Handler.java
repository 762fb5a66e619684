// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.io.IOException;

/** Answers the requests of one command. Each area of the game registers its handlers in StandInServer. */
public interface Handler {
    void handle(Session session, Frame request) throws IOException;
}
