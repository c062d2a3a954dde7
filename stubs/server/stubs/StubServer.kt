// Base of the stand-in servers in stubs/ (the GraphQL API and the house-ads server, which can't be
// had here): an HTTP server on this machine, with the plain placeholder images that the stand-ins'
// data point at.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

abstract class StubServer : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The server's own address, e.g. http://127.0.0.1:40123. */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange ->
            try {
                val path = exchange.requestURI.path
                val image = IMAGE.matchEntire(path)
                if (image != null) {
                    val (color, width, height) = image.destructured
                    respond(exchange, 200, "image/png", solidPng(color.toInt(16), width.toInt(), height.toInt()))
                } else {
                    handle(exchange, path)
                }
            } catch (e: Exception) {
                respond(exchange, 500, "text/plain", (e.message ?: e.toString()).toByteArray())
            }
        }
    }

    /** The address the app is pointed at. */
    abstract val url: String

    /** Answers every request that is not a placeholder image. */
    protected abstract fun handle(exchange: HttpExchange, path: String)

    fun start() = server.start()

    override fun close() = server.stop(0)

    /** The data file's image paths, made into addresses of this server. */
    protected fun address(path: String) = "$baseUrl$path"

    protected fun respond(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** /images/<rrggbb>-<width>x<height>.png */
        private val IMAGE = Regex("/images/([0-9a-fA-F]{6})-(\\d+)x(\\d+)\\.png")

        /** The stand-ins' data files: stubs/data under the project folder. */
        fun dataFile(name: String) = File("stubs/data/$name")

        fun solidPng(rgb: Int, width: Int, height: Int): ByteArray {
            val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
            for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, rgb)
            return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
