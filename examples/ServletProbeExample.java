/*
 * Drives the servlet probe by hand. It configures a ServletProbe, gives it a PayloadProbeContext
 * that is set to record, and wraps both in an InterceptorAdapter. It then calls interceptionEnter,
 * the servlet's own service and interceptionExit in that order, the way instrumented code brackets
 * the call. Afterwards it prints each payload the context collected, with its text, type and time.
 */
import com.zendeno.agent.probe.InterceptorAdapter;
import com.zendeno.agent.probe.PayloadProbeContext;
import com.zendeno.agent.probe.B.ServletProbe;
import com.zendeno.agent.probe.B.ServletProbeConfig;
import com.zendeno.agent.probe.payload.BasePayloadInfo;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * Records a servlet request with the servlet probe: the probe's enter and exit run around the
 * servlet's service call, as the instrumented code does.
 */
public class ServletProbeExample {

    /**
     * A request that answers only its URI and query string. Every other call goes to a proxy whose
     * handler returns null.
     */
    public static class Request extends HttpServletRequestWrapper {
        public Request() {
            super((HttpServletRequest) Proxy.newProxyInstance(Request.class.getClassLoader(), new Class[] {HttpServletRequest.class}, (p, m, a) -> null));
        }

        public String getRequestURI() {
            return "/shop/cart";
        }

        public String getQueryString() {
            return "id=5&x=1";
        }
    }

    public static class Shop extends HttpServlet {
        public void service(HttpServletRequest request, HttpServletResponse response) {
            System.out.println("serving " + request.getRequestURI());
        }
    }

    public static void main(String[] args) throws Throwable {
        ServletProbe probe = new ServletProbe();
        // The probe is enabled and carries the URL with its query. There is no script, and
        // parameter mode 2 keeps only the parameters named by the prefix list "id".
        probe.setConfiguration(new ServletProbeConfig(true, true, null, 2, "id"), null, false);
        PayloadProbeContext context = new PayloadProbeContext(probe, 35);
        context.setRecording(true);
        InterceptorAdapter adapter = new InterceptorAdapter(probe, context, 0);

        Shop shop = new Shop();
        Request request = new Request();
        // The arguments are in service's order, request then response. The response is null, as in
        // the direct call below.
        Object[] parameters = {request, null};
        adapter.interceptionEnter(shop, Shop.class, Shop.class.getName(), "service", ServletProbe.SERVICE_DESC, parameters);
        shop.service(request, null);
        adapter.interceptionExit(shop, Shop.class, Shop.class.getName(), "service", ServletProbe.SERVICE_DESC, null);

        for (Object payload : context.getPayloads()) {
            BasePayloadInfo info = (BasePayloadInfo) payload;
            System.out.println("payload " + info.getPayload() + ", type " + info.getType() + ", " + info.getTime() + " ns");
        }
    }
}
