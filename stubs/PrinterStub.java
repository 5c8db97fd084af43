// Stand-in for a network receipt or kitchen printer: appends each job received on 127.0.0.1:<port> to <file>.
// Start: java stubs/PrinterStub.java <port> <file>
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Accepts loopback connections one by one on the given port, appending each connection's bytes to
 * the given file.
 */
public class PrinterStub {
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java stubs/PrinterStub.java <port> <file>");
            System.exit(2);
        }
        Path file = Paths.get(args[1]);
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Printer stand-in on 127.0.0.1:" + server.getLocalPort() + ", appending to " + file);
            while (true) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream();
                     OutputStream out = Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    long n = in.transferTo(out);
                    System.out.println("printed " + n + " bytes");
                }
            }
        }
    }
}
