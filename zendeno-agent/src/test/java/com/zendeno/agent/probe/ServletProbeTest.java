/*
 * Drives a ServletProbe through an InterceptorAdapter by hand, calling enter and exit around each
 * servlet or JSP call the way instrumented code does. A request to Shop opens the outer service
 * call; inside it, Shop records the current annotation call-tree id and forwards to CartPage with
 * a nested enter and exit. The probe, its PayloadProbeContext and the adapter are fields shared by
 * both levels. Each test therefore first sets the configuration and the recording flag, then makes
 * a request, and then reads the payloads and events the context collected.
 */
package com.zendeno.agent.probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zendeno.agent.Agent;
import com.zendeno.agent.probe.B.ServletProbe;
import com.zendeno.agent.probe.B.ServletProbeConfig;
import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.structures.MetaDataImpl;
import com.zendeno.agent.util.Script;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.HttpJspPage;

import org.junit.Test;

/**
 * Calls a servlet that forwards to a JSP page, with the probe's enter and exit around each call as
 * the instrumented code does.
 */
public class ServletProbeTest {

    /**
     * Backed by a proxy that returns null from every call, so only the URI, query string and
     * servlet path overridden here carry values.
     */
    public static class Request extends HttpServletRequestWrapper {
        private final String uri;
        private final String query;
        private final String servletPath;

        Request(String uri, String query, String servletPath) {
            super((HttpServletRequest) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class[] {HttpServletRequest.class}, (p, m, a) -> null));
            this.uri = uri;
            this.query = query;
            this.servletPath = servletPath;
        }

        public String getRequestURI() {
            return uri;
        }

        public String getQueryString() {
            return query;
        }

        public String getServletPath() {
            return servletPath;
        }
    }

    /** The instrumented calls: enter, the method body, exit. */
    static void instrumented(InterceptorAdapter adapter, Object target, String method, HttpServletRequest request, Runnable body) throws Throwable {
        // The request comes first and a null response second, in the argument order of
        // service(request, response).
        Object[] parameters = {request, null};
        // Both the service call and the JSP call are announced with SERVICE_DESC; only the method
        // name tells them apart.
        adapter.interceptionEnter(target, target.getClass(), target.getClass().getName(), method, ServletProbe.SERVICE_DESC, parameters);
        body.run();
        adapter.interceptionExit(target, target.getClass(), target.getClass().getName(), method, ServletProbe.SERVICE_DESC, null);
    }

    /**
     * An empty JSP page; after a forward, the probe is expected to give its class the display name
     * "/cart.jsp".
     */
    public static class CartPage extends HttpServlet implements HttpJspPage {
        public void jspInit() {
        }

        public void jspDestroy() {
        }

        public void _jspService(HttpServletRequest request, HttpServletResponse response) {
        }
    }

    /** Forwards to the cart page and notes the annotation open meanwhile. */
    public class Shop extends HttpServlet {
        public void service(HttpServletRequest request, HttpServletResponse response) {
            // Reads the annotation call-tree id while the outer request is still open, so a
            // non-zero value shows that the probe annotated it.
            BasePayloadInfo inside = new BasePayloadInfo();
            AnnotationHandler.fillAnnotationInfo(inside, true);
            annotations.add(inside.getCallTreeId());
            try {
                CartPage page = new CartPage();
                // The forwarded request keeps the URI and query but carries the JSP's servlet
                // path.
                HttpServletRequest forwarded = new Request(request.getRequestURI(), request.getQueryString(), "/cart.jsp");
                instrumented(adapter, page, ServletProbe.JSP_SERVICE_NAME, forwarded, () -> page._jspService(forwarded, null));
            } catch (Throwable t) {
                // Wrapped because service cannot throw the checked Throwable declared by
                // instrumented.
                throw new RuntimeException(t);
            }
        }
    }

    /**
     * Call-tree ids seen inside Shop.service, one for each request, in call order.
     */
    private final List<Long> annotations = new ArrayList<Long>();
    private final ServletProbe probe = new ServletProbe();
    private final PayloadProbeContext context = new PayloadProbeContext(probe, 35);
    private final InterceptorAdapter adapter = new InterceptorAdapter(probe, context, 0);

    private void request(Object target, String uri, String query) throws Throwable {
        HttpServletRequest request = new Request(uri, query, "/shop");
        instrumented(adapter, target, ServletProbe.SERVICE_NAME, request, () -> {
            // Other targets get only enter and exit, which the tests use to check that classes
            // other than servlets are ignored.
            if (target instanceof Shop) {
                ((Shop) target).service(request, null);
            }
        });
    }

    /**
     * Reads only the first payload, so callers clear the payloads between calls.
     */
    private String recordedUrl(ServletProbeConfig config, ConfigurationMode mode) throws Throwable {
        probe.setConfiguration(config, mode, false);
        context.setRecording(true);
        request(new Shop(), "/shop/cart", "id=5&x=1");
        return ((BasePayloadInfo) context.getPayloads().iterator().next()).getPayload();
    }

    @Test
    public void recordsARequest() throws Throwable {
        probe.setConfiguration(new ServletProbeConfig(true, true, null, 0, null), ConfigurationMode.FIRST, false);
        context.setRecording(true);
        request(new Shop(), "/shop/cart", "id=5&x=1");

        assertEquals(1, context.getPayloads().size());
        BasePayloadInfo payload = (BasePayloadInfo) context.getPayloads().iterator().next();
        assertEquals("/shop/cart", payload.getPayload());
        assertEquals(-4, payload.getType());
        assertTrue(payload.getTime() > 0);
        assertEquals(1, context.events.events.size());
        // The event text keeps the query string, which the payload leaves out.
        assertEquals("/shop/cart?id=5&x=1", context.events.events.get(0).getText());
        assertNotEquals(0L, (long) annotations.get(0));
        // Once the request has exited, no annotation is open any more.
        assertEquals(0L, annotatedNow());
        assertEquals("/cart.jsp", Agent.getDisplayName(CartPage.class.getName()));
        assertTrue(adapter.isEnabled());
    }

    private static long annotatedNow() {
        BasePayloadInfo now = new BasePayloadInfo();
        AnnotationHandler.fillAnnotationInfo(now, true);
        return now.getCallTreeId();
    }

    @Test
    public void recordsNothingForOtherClassesOrWhenOff() throws Throwable {
        probe.setConfiguration(new ServletProbeConfig(true, true, null, 0, null), ConfigurationMode.FIRST, false);
        context.setRecording(true);
        request(new Object(), "/shop/cart", null);
        assertTrue(context.getPayloads().isEmpty());

        // not recording: the enabled probe annotates, but records no payload
        context.setRecording(false);
        request(new Shop(), "/shop/cart", null);
        assertTrue(context.getPayloads().isEmpty());
        assertNotEquals(0L, (long) annotations.get(0));
        assertTrue(context.events.events.isEmpty());
    }

    @Test
    public void settingsChangeTheUrl() throws Throwable {
        // Only the listed parameter id survives: x is dropped, and the absent page adds nothing.
        assertEquals("/shop/cart?id=5", recordedUrl(new ServletProbeConfig(false, false, null, 2, "id, page"), ConfigurationMode.FIRST));
        // without includeUrl the event keeps the payload's text
        assertEquals("/shop/cart?id=5", context.events.events.get(0).getText());
        context.getPayloads().clear();
        // The script receives the URI and the query string as its first two arguments.
        Script script = args -> "page " + args[0] + " " + args[1];
        assertEquals("page /shop/cart id=5&x=1", recordedUrl(new ServletProbeConfig(false, false, script, 3, null), ConfigurationMode.FIRST));
        context.getPayloads().clear();
        Script failing = args -> {
            throw new IllegalStateException();
        };
        // When the script throws, the payload falls back to the bare URI.
        assertEquals("/shop/cart", recordedUrl(new ServletProbeConfig(false, false, failing, 3, null), ConfigurationMode.FIRST));
    }

    @Test
    public void modeThirdDisablesTheProbe() throws Throwable {
        // In THIRD mode the payload is still recorded, but Shop sees call-tree id 0, so no
        // annotation was open.
        recordedUrl(new ServletProbeConfig(true, true, null, 0, null), ConfigurationMode.THIRD);
        assertEquals(1, context.getPayloads().size());
        assertEquals(Collections.singletonList(0L), annotations);
    }

    @Test
    public void describesItsMetaData() {
        MetaDataImpl metaData = (MetaDataImpl) probe.getMetaData();
        assertEquals("Servlet/JSP", metaData.getName());
        assertTrue(metaData.isPayload() && metaData.isEvents() && metaData.isTelemetry());
        // Exactly one telemetry, at index 0, and one custom type name are described.
        assertEquals(Collections.singletonList("Page Impressions"), metaData.getTelemetryNames());
        assertArrayEquals(new int[] {0}, metaData.getTelemetryIndexes().get(0));
        assertArrayEquals(new String[] {"Impression"}, metaData.getCustomTypeNames());
    }
}
