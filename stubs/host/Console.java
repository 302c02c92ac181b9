// Stand-in host's console (the game cannot be had here): starts the server and client with the mod loaded, its config
// and world in the run/ folder, and reads the console lines listed in README.md from standard input, printing what
// each did.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        Host host = Host.start(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        System.out.println("ready");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            System.out.println("> " + line);
            host.exec(line);
        }
        host.server().saveAll();
        System.out.println("bye");
    }
}
