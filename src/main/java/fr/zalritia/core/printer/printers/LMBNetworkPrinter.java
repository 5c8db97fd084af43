package fr.zalritia.core.printer.printers;

import fr.zalritia.core.utils.GetterUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * A printer reached over TCP at the host and port of its row; one connection per job.
 */
public class LMBNetworkPrinter extends LMBAbstractPrinter {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    @Override
    protected void send(String text) throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(getDataAsString("host"), GetterUtil.getInt(getData("port"))),
                    CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }
}
