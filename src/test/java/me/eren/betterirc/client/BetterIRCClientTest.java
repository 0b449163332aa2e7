/*
 * Drives the mod through ExampleClient against a real ngircd process, started once on a free
 * loopback port, while Peer plays another IRC user over a raw socket. The tests share the config
 * file, the mod's message bridge, the Minecraft player's chat lines and the static peer. Each test
 * builds on the one before: test 1 writes the config, test 2 leaves the bridge connected, and
 * later tests reuse that connection and the peer from test 5. IRC traffic arrives asynchronously,
 * so checks poll the chat lines rather than read them once. configure switches the server port or
 * the enabled flag between steps by rewriting the file and reloading it.
 */
package me.eren.betterirc.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonParser;

import me.eren.betterirc.example.ExampleClient;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;
import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The mod at work in the example client, against ngircd; the mod's state is static, so they run in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BetterIRCClientTest {
    private static final Path CONFIG = Path.of("config", "irc_config.json5");
    /**
     * The nickname configure writes, so chat lines about the bridge's own joins, parts and
     * messages carry it.
     */
    private static final String NICK = "ircbridge";
    private static int port;
    /**
     * Created in test 5 and used again by the later tests, which expect it in #main.
     */
    private static Peer peer;

    @BeforeAll
    static void startServer() throws Exception {
        port = freePort();
        // Listens only on loopback and turns off PAM, Ident and DNS lookups, so logins need no
        // outside service.
        Path conf = Files.writeString(Files.createTempFile("ngircd", ".conf"), "[Global]\nName = irc.test\nListen = 127.0.0.1\n"
                + "Ports = " + port + "\n[Options]\nPAM = no\nIdent = no\nDNS = no\n");
        // -n keeps ngircd in the foreground, so its output can be read and the process destroyed.
        // Merging stderr lets the readiness line be found on either stream.
        Process ngircd = new ProcessBuilder("ngircd", "-n", "-f", conf.toString()).redirectErrorStream(true).start();
        // Stops the server when the JVM exits, since no test step stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(ngircd::destroy));
        // Blocks until a line containing "ready" appears or the output ends, so no test connects
        // before the server listens.
        new BufferedReader(new InputStreamReader(ngircd.getInputStream(), UTF_8)).lines().anyMatch(line -> line.contains("ready"));
    }

    @Test
    @Order(1)
    void startWritesDefaultConfigAndLoadsEditedOne() throws Exception {
        // With no file, the load during initialize writes the defaults, which the next assertion
        // reads back.
        Files.deleteIfExists(CONFIG);
        ExampleClient.initialize();
        // Comparing parsed trees makes key order and formatting irrelevant; the lenient parser
        // accepts the unquoted keys and single quotes.
        assertEquals(JsonParser.parseString("{enabled: true, serverIP: '0.0.0.0', serverPort: 6667, channel: '#main',"
                + " nickname: '', sendMessagePrefix: '-'}"), JsonParser.parseString(Files.readString(CONFIG)));
        configure(true, port);
        assertEquals(port, ModConfig.HANDLER.instance().serverPort);
    }

    @Test
    @Order(2)
    void joiningAWorldConnectsUnlessDisabledOrRefused() throws Exception {
        // Disabled: joining creates no bridge.
        configure(false, port);
        ExampleClient.join();
        assertNull(BetterIRCClient.getMessageBridge());

        // Nothing listens on a fresh free port, so the connection is refused.
        configure(true, freePort());
        ExampleClient.join();
        waitFor("Failed to connect: ");
        ExampleClient.type("-hello");
        waitFor("Cannot send message: Not connected.");
        // The chat screen shows the disconnected status for prefixed text.
        assertEquals(List.of("❌ Not Connected"), ExampleClient.drawChatScreen("-hello").drawnText);

        // A join whose connection hangs; the server closes when the block ends, half a second
        // later, before the real join below.
        try (ServerSocket full = fullServer()) {
            configure(true, full.getLocalPort());
            ExampleClient.join();
            Thread.sleep(500);
        }
        configure(true, port);
        ExampleClient.join();
        waitFor(NICK + " joined #main");
        // An exact list works because each join installs a new LocalPlayer, so only lines since
        // the join at 195 count; it also shows that the hung attempt put nothing into this chat.
        assertEquals(List.of("[IRC] Connecting to IRC...", "[IRC] Connected to IRC!", "[IRC] " + NICK + " joined #main"), chat());
    }

    @Test
    @Order(3)
    void chatScreenShowsStatusForPrefixedText() throws Exception {
        assertEquals(List.of("✔ Connected - Channel: #main"), ExampleClient.drawChatScreen("-hi").drawnText);
        // Unprefixed text draws no status.
        assertEquals(List.of(), ExampleClient.drawChatScreen("hi").drawnText);
    }

    @Test
    @Order(4)
    void ircShowsInChatAndWaitsForAPlayer() throws Exception {
        Peer other = new Peer("other");
        // Two commands in one write, joined by CRLF; send ends the last one.
        other.send("JOIN #main\r\nPRIVMSG #main :hi");
        waitFor("other joined #main");
        waitFor("[#main] <other> hi");

        // With no player, incoming messages wait in the bridge's queue; the join below brings a
        // player and the queued line shows in its chat.
        Minecraft.getInstance().player = null;
        other.send("PRIVMSG #main :while away");
        waitUntil(() -> !BetterIRCClient.getMessageBridge().getQueuedMessages().isEmpty(), "a queued message");
        ExampleClient.join();
        waitFor("[#main] <other> while away");

        other.send("PART #main\r\nJOIN #main\r\nQUIT");
        waitFor("other left #main");
        waitFor("other left the IRC server");
    }

    @Test
    @Order(5)
    void prefixedChatGoesToIrcAndTheRestToTheGame() throws Exception {
        peer = new Peer("peer");
        peer.send("JOIN #main");
        waitFor("peer joined #main");
        // False means the mod took the prefixed line for IRC and kept it out of the game chat; the
        // peer receives it without the prefix.
        assertFalse(ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage("-hello"));
        peer.await("PRIVMSG #main :hello");
        waitFor("[#main] <" + NICK + "> hello");
        assertTrue(ClientSendMessageEvents.ALLOW_CHAT.invoker().allowSendChatMessage("hello"));
    }

    @Test
    @Order(6)
    void listChannelsShowsUserCounts() throws Exception {
        ExampleClient.type("/irc list-channels");
        waitFor("Requesting channel list...");
        // Two users: the bridge and peer; "other" quit in test 4.
        waitFor("Channels:\n#main (2 users)");
    }

    @Test
    @Order(7)
    void listUsersShowsTheNicksInThePreferredChannel() throws Exception {
        ExampleClient.type("/irc list-users");
        waitFor("Users in #main: " + NICK + " peer ");
    }

    @Test
    @Order(8)
    void joinChannelWithOrWithoutKeyBecomesPreferred() throws Exception {
        // peer creates #locked and sets its key; awaiting the MODE echo makes sure the key is set
        // before the bridge tries to join.
        peer.send("JOIN #locked\r\nMODE #locked +k secret");
        peer.await("MODE #locked +k");
        ExampleClient.type("/irc join-channel #locked secret");
        waitFor("Joining channel...");
        waitFor(NICK + " joined #locked");
        assertEquals("#locked", BetterIRCClient.getMessageBridge().getPreferredChannel());

        ExampleClient.type("/irc join-channel #open");
        waitFor(NICK + " joined #open");
        assertEquals("#open", BetterIRCClient.getMessageBridge().getPreferredChannel());
    }

    @Test
    @Order(9)
    void leaveChannelSuggestsJoinedChannelsAndLeaves() throws Exception {
        // The partial word "#" gets each joined channel, in sorted order.
        assertEquals(List.of("#locked", "#main", "#open"), ExampleClient.suggestions("/irc leave-channel #"));
        ExampleClient.type("/irc leave-channel #open");
        waitFor("Leaving channel...");
        waitFor(NICK + " left #open");
        ExampleClient.type("/irc leave-channel #nowhere");
        waitFor("Channel not found.");
    }

    @Test
    @Order(10)
    void setChannelSendsLaterChatThere() throws Exception {
        ExampleClient.type("/irc set-channel #main");
        waitFor("Set preferred channel to #main.");
        ExampleClient.type("-back in main");
        peer.await("PRIVMSG #main :back in main");
    }

    @Test
    @Order(11)
    void reconnectConnectsANewBridgeAndStopsTheOld() throws Exception {
        // This reconnect points at a server whose connection hangs, so only the old bridge's
        // disconnect is awaited.
        try (ServerSocket full = fullServer()) {
            configure(true, full.getLocalPort());
            ExampleClient.type("/irc reconnect");
            waitFor("Disconnected from IRC.");
            Thread.sleep(1500); // PircBotX spaces its lines by a second, the QUIT too
        }
        configure(true, port);
        ExampleClient.type("/irc reconnect");
        waitFor("Connected to IRC!");
        // chat() still holds the lines since the join in test 4, so this checks that the hung
        // attempt reported no failure.
        assertFalse(chat().stream().anyMatch(line -> line.contains("Failed to connect")));
    }

    @Test
    @Order(12)
    void modMenuScreenShowsTheOptions() throws Exception {
        List<String> options = ExampleClient.openConfigScreen().drawnText;
        // One drawn line per option field, in the form "name: value - description".
        assertEquals(6, options.size());
        assertTrue(options.contains("serverPort: " + port + " - IRC server port"));
    }

    // edits the config file as a user would, and has the mod load it
    private static void configure(boolean enabled, int serverPort) throws IOException {
        // Only these keys are written; the loader sets only the fields the file names, so channel
        // and sendMessagePrefix keep the values loaded in test 1 ('#main' and '-'). The nickname
        // is unquoted, which the lenient parser accepts.
        Files.writeString(CONFIG, "{enabled: " + enabled + ", serverIP: '127.0.0.1', serverPort: " + serverPort + ", nickname: " + NICK + "}");
        ModConfig.HANDLER.load();
    }

    /**
     * Chat lines of the current player; callers run only while a player is set.
     */
    private static List<String> chat() { return Minecraft.getInstance().player.chatLines; }

    private static void waitFor(String chatText) throws InterruptedException {
        // Matches any line that contains the text, not only whole lines.
        waitUntil(() -> chat().stream().anyMatch(line -> line.contains(chatText)), chatText);
    }

    /**
     * Checks, then sleeps 100 ms; fails on the 151st check, about 15 s in. A condition that is
     * true on its third check returns after about 200 ms.
     */
    private static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 150) fail("waited for " + what);
            Thread.sleep(100);
        }
    }

    // a server with a full backlog: connecting to it hangs until it closes
    private static ServerSocket fullServer() throws IOException {
        // Port 0 lets the system choose; with a backlog of 1 and nothing ever accepting, the two
        // connections below fill the queue and are left open.
        ServerSocket server = new ServerSocket(0, 1);
        for (int i = 0; i < 2; i++) new Socket("127.0.0.1", server.getLocalPort());
        return server;
    }

    private static int freePort() throws IOException {
        // The socket closes on return, so the port is free when the caller uses it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** A raw IRC client, on the other side of the channel. */
    private static final class Peer {
        /**
         * Field initializers run before the constructor body, so the socket connects to the static
         * port first.
         */
        private final Socket socket = new Socket("127.0.0.1", port);
        private final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));

        Peer(String nick) throws IOException {
            // A 15 s read timeout makes await throw instead of blocking forever.
            socket.setSoTimeout(15000);
            // Registers with NICK and USER, then waits for the 001 welcome reply, so the peer is
            // usable once constructed.
            send("NICK " + nick + "\r\nUSER " + nick + " 0 * :" + nick);
            await(" 001 ");
        }

        void send(String lines) throws IOException { socket.getOutputStream().write((lines + "\r\n").getBytes(UTF_8)); }

        // reads what the server sends up to a line that contains the text
        void await(String text) throws IOException {
            // Lines before the match are dropped; if the server closes the connection, readLine
            // gives null and the loop throws NullPointerException.
            for (String line = in.readLine(); !line.contains(text); line = in.readLine()) {
                // not yet
            }
        }
    }
}
