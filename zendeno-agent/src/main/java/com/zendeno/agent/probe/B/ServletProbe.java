/*
 * Intercepts service, _jspService and doFilter on servlets, JSPs and filters, and turns each
 * outermost request into a URL payload, an event and an optional annotation. On entry it reads the
 * request URI and query by reflection and builds a URL, either keeping prefix-matched parameters
 * or using a script, depending on the configured parameter mode. A per-request stack holds state
 * only for the outermost call and null for nested ones. endRequest pops one entry per exit and
 * finishes the work when the stack empties. A second stack tracks JSP nesting so the servlet path
 * is registered as a display name once per outermost JSP.
 */
package com.zendeno.agent.probe.B;

import com.zendeno.agent.Agent;
import com.zendeno.agent.AgentConstants;
import com.zendeno.agent.probe.AnnotationHandler;
import com.zendeno.agent.probe.AbstractInterceptorProbe;
import com.zendeno.agent.probe.ConfigurationMode;
import com.zendeno.agent.probe.ProbeContext;
import com.zendeno.agent.probe.A.ProbeEvent;
import com.zendeno.agent.probe.payload.BasePayloadInfo;
import com.zendeno.agent.probe.structures.MetaDataImpl;
import com.zendeno.agent.util.Script;
import com.zendeno.api.agent.probe.InterceptionMethod;
import com.zendeno.api.agent.probe.InterceptorContext;
import com.zendeno.api.agent.probe.ProbeMetaData;
import com.zendeno.api.agent.probe.ThreadLocalStack;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class ServletProbe extends AbstractInterceptorProbe {
    public static final String DO_FILTER_NAME = "doFilter";
    /**
     * JVM method descriptor for a void method taking ServletRequest, ServletResponse and
     * FilterChain; getInterceptionMethods pairs each name constant with its descriptor.
     */
    public static final String DO_FILTER_DESC = "(Ljavax/servlet/ServletRequest;Ljavax/servlet/ServletResponse;Ljavax/servlet/FilterChain;)V";
    public static final String SERVICE_NAME = "service";
    public static final String SERVICE_DESC = "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V";
    public static final String JSP_SERVICE_NAME = "_jspService";
    public static final String JSP_SERVICE_DESC = "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V";

    /**
     * The probe starts disabled and without the URL in event text until setConfiguration supplies
     * a ServletProbeConfig.
     */
    public ServletProbe() {
        requestStack = new ThreadLocalStack();
        jspStack = new ThreadLocalStack();
        enabled = false;
        includeUrl = false;
    }

    public InterceptionMethod[] getInterceptionMethods() {
        return (new InterceptionMethod[] { new InterceptionMethod(SERVICE_NAME, SERVICE_DESC), new InterceptionMethod(JSP_SERVICE_NAME, JSP_SERVICE_DESC), new InterceptionMethod(DO_FILTER_NAME, DO_FILTER_DESC)
        });
    }

    public ProbeMetaData getMetaData() {
        MetaDataImpl metaData = (MetaDataImpl)ProbeMetaData.create("Servlet/JSP").payload(true).events(true).telemetry(true);
        metaData.addCountTelemetry("Page Impressions", new int[] {
            0
        });
        metaData.customTypeNames(new String[] {
            "Impression"
        });
        return metaData;
    }

    public int getInstrumentationType() {
        return INSTR_TYPE_OUTER;
    }

    /**
     * Only servlets, JSPs and filters are handled. endRequest filters on the same set, and the two
     * checks must stay identical or the stacks fall out of balance.
     */
    public void interceptionEnter(InterceptorContext context, Object targetInstance, Class targetClass, String methodName, String methodDesc, String type, Object args[]) {
        String url;
        // A null target is ignored here and in endRequest alike, so neither stack is touched for
        // it.
        if (targetInstance == null) {
            return;
        }
        int componentType = Agent.getComponentType(targetInstance.getClass());
        if ((componentType == AgentConstants.COMPONENT_SERVLET || componentType == AgentConstants.COMPONENT_JSP || componentType == AgentConstants.COMPONENT_FILTER)) {
            try {
                if (enabled || context.isRecording()) {
                    url = null;
                    String uri = null;
                    String query = null;
                    try {
                        // The request is the first argument in all three intercepted signatures.
                        // The methods are looked up on its runtime class and made accessible
                        // inside a privileged block, because that class may not be public and a
                        // security manager may check setAccessible.
                        final Object servletRequest = args[0];
                        final Method[] methods = new Method[2];
                        AccessController.doPrivileged(new PrivilegedExceptionAction() {
                            public Object run()
                                throws NoSuchMethodException
                            {
                                Method method = servletRequest.getClass().getMethod("getRequestURI", CLASSES_NO_PARAMETERS);
                                method.setAccessible(true);
                                methods[0] = method;
                                method = servletRequest.getClass().getMethod("getQueryString", CLASSES_NO_PARAMETERS);
                                method.setAccessible(true);
                                methods[1] = method;
                                return null;
                            }
                              });
                        uri = (String)methods[0].invoke(servletRequest, OBJECTS_NO_PARAMETERS);
                        query = (String)methods[1].invoke(servletRequest, OBJECTS_NO_PARAMETERS);
                        // In mode 3 the script builds the URL from uri and query. If the script
                        // throws, the fallback is just the uri, because selectedParameters
                        // returns "" unless the mode is 2.
                        if (script != null && parameterMode == 3) {
                            try {
                                url = (String)script.evaluate(new Object[] {
                                    uri, query
                                });
                            } catch (Throwable t) {
                                url = (new StringBuffer()).append(uri).append(selectedParameters(query)).toString();
                            }
                        } else {
                            url = (new StringBuffer()).append(uri).append(selectedParameters(query)).toString();
                        }
                    } catch (Throwable e) {}
                    // Only the first entry on an empty stack gets state; a filter calling a
                    // servlet calls a JSP pushes null for each inner call. The key always keeps
                    // the full query: uri "/shop" with query "id=5&x=1" gives "/shop?id=5&x=1".
                    if (uri != null && requestStack.isEmpty()) {
                        RequestState requestState = new RequestState((new StringBuffer()).append(uri).append(fullQuery(query)).toString());
                        if (context.isRecording()) {
                            // The payload text falls back to the bare uri when no URL was built.
                            requestState.payload = new UrlPayload(url == null ? uri : url);
                            AnnotationHandler.fillAnnotationInfo(requestState.payload, true);
                        }
                        // annotationId stays 0 unless the probe is enabled and a URL exists;
                        // endRequest reads 0 as no annotation to exit.
                        if (url != null && enabled) {
                            requestState.annotationId = AnnotationHandler.enterAnnotationMethod((new StringBuffer()).append("URL: ").append(url).toString());
                        }
                        requestStack.push(requestState);
                    } else {
                        requestStack.push(null);
                    }
                }
                // jspStack holds only nulls, used as a depth counter, so registerServletName runs
                // just for the outermost JSP.
                if (componentType == AgentConstants.COMPONENT_JSP) {
                    if (jspStack.isEmpty()) {
                        registerServletName(targetInstance, args[0]);
                    }
                    jspStack.push(null);
                }
            } catch (Exception e) {
                // Errors are printed and not rethrown out of the interceptor.
                e.printStackTrace();
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Calls getServletPath on the request by reflection and registers that path as the display
     * name for the JSP's class. Every failure is ignored, as is a null path.
     */
    private static void registerServletName(final Object targetInstance, final Object httpServletRequest) {
        if (httpServletRequest != null) {
            try {
                Method method = (Method)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                    public Object run()
                        throws NoSuchMethodException
                            {
                        Method method = httpServletRequest.getClass().getMethod("getServletPath", CLASSES_NO_PARAMETERS);
                        method.setAccessible(true);
                        return method;
                    }
                });
                String path = (String)method.invoke(httpServletRequest, OBJECTS_NO_PARAMETERS);
                if (path != null) {
                    Agent.registerDisplayName(targetInstance.getClass().getName(), path, AgentConstants.COMPONENT_JSP);
                }
            } catch (Throwable th) {}
        }
    }

    public void interceptionExit(InterceptorContext context, Object targetInstance, Class targetClass, String methodName, String methodDesc, String type, Object returnValue) {
        endRequest((ProbeContext) context, targetInstance);
    }

    public void interceptionExceptionExit(InterceptorContext context, Object targetInstance, Class targetClass, String methodName, String methodDesc, String type, Throwable t) {
        endRequest((ProbeContext) context, targetInstance);
    }

    /**
     * Each exit pops one request entry, mirroring the one push per entry. Work is done only when
     * that pop empties the stack and the entry is a RequestState. Then it exits the annotation,
     * computes the payload time and adds the payload and a custom event, which carries the key as
     * its text when includeUrl is set.
     */
    private void endRequest(ProbeContext invocation, Object targetInstance) {
        if (targetInstance == null) {
            return;
        }
        int componentType = Agent.getComponentType(targetInstance.getClass());
        if ((componentType == AgentConstants.COMPONENT_SERVLET || componentType == AgentConstants.COMPONENT_JSP || componentType == AgentConstants.COMPONENT_FILTER)) {
        if (!requestStack.isEmpty()) {
            Object obj = requestStack.pop();
            // Nested calls pushed null, which fails the instanceof test, so inner exits only
            // unwind the stack.
            if (requestStack.isEmpty() && (obj instanceof RequestState)) {
                RequestState requestState = (RequestState)obj;
                if (requestState.annotationId != 0L) {
                    AnnotationHandler.exitAnnotationMethod(requestState.annotationId);
                }
                if (requestState.payload != null) {
                    // calculateTime runs at the outermost exit, before the payload is handed to
                    // the context.
                    requestState.payload.calculateTime();
                    invocation.addPayload(requestState.payload);
                    ProbeEvent customEvent = invocation.createCustomEvent(requestState.payload, 0, null);
                    if (includeUrl) {
                        customEvent.setText(requestState.key);
                    }
                    invocation.addEvent(customEvent);
                }
            }
        }
        // Pops the depth marker pushed for a JSP in interceptionEnter.
        if (componentType == AgentConstants.COMPONENT_JSP && !jspStack.isEmpty()) {
            jspStack.pop();
        }
        }
    }

    // Keeps only the query parameters whose names match the configured prefixes.
    private String selectedParameters(String query) {
        // Filtering applies only in parameter mode 2. For prefixes {"id=", "page="},
        // "id=5&x=1&page=2" gives "?id=5&page=2". No match gives "", and because each prefix ends
        // in "=", "idx=3" does not match "id=".
        if (query == null || paramPrefixes == null || paramPrefixes.length == 0 || parameterMode != 2) {
            return "";
        }
        StringTokenizer st = new StringTokenizer(query, "&");
        StringBuffer sb = new StringBuffer();
        // Equivalent to looping while tokens remain. The inner break stops at the first matching
        // prefix, so a token is appended at most once.
        do {
            if (!st.hasMoreTokens()) {
                break;
            }
            String token = st.nextToken();
            for (int i = 0; i < paramPrefixes.length; i++) {
                if (token.startsWith(paramPrefixes[i])) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(token);
                    break;
                }
            }

        } while (true);
        String result = sb.toString();
        if (result.length() == 0) {
            return "";
        } else {
            return (new StringBuffer()).append("?").append(result).toString();
        }
    }

    /**
     * Returns the whole query with "?" in front, or "" for a null or blank query; "  " gives "".
     */
    private static String fullQuery(String query) {
        if (query == null || query.trim().length() == 0) {
            return "";
        } else {
            return (new StringBuffer()).append("?").append(query).toString();
        }
    }

    /**
     * A config that is not a ServletProbeConfig leaves all fields as they were. A prefix string
     * "id, page" becomes {"id=", "page="}. A null string keeps the earlier prefixes.
     */
    public void setConfiguration(com.zendeno.agent.probe.ProbeConfig config, ConfigurationMode origin, boolean agentAttached) {
        if (config instanceof ServletProbeConfig) {
            ServletProbeConfig servletConfig = (ServletProbeConfig)config;
            enabled = servletConfig.isEnabled();
            includeUrl = servletConfig.isIncludeUrl();
            script = servletConfig.getScript();
            parameterMode = servletConfig.getParameterMode();
            // An empty prefix string yields no tokens and an empty array, which selectedParameters
            // treats as nothing to keep.
            String str = servletConfig.getParameterPrefixes();
            if (str != null) {
                StringTokenizer st = new StringTokenizer(str, ",");
                ArrayList prefixes = new ArrayList();
                while (st.hasMoreTokens()) {
                    prefixes.add((new StringBuffer()).append(st.nextToken().trim()).append("=").toString());
                }
                paramPrefixes = (String[]) prefixes.toArray(new String[prefixes.size()]);
            }
        }
        // This runs after the copy above, so origin ConfigurationMode.THIRD disables the probe whatever was configured.
        if (origin == ConfigurationMode.THIRD) {
            enabled = false;
        }
    }

    /**
     * One request entry exists per open intercepted call; the outermost is a RequestState or null,
     * and the rest are null.
     */
    private ThreadLocalStack requestStack;
    private ThreadLocalStack jspStack;
    private boolean enabled;
    private boolean includeUrl;
    private Script script;
    /**
     * Mode 2 filters parameters by prefix and mode 3 hands uri and query to script; any other mode
     * appends no parameters.
     */
    private int parameterMode;
    /**
     * Stays null until a configured prefix string arrives; selectedParameters then returns "".
     */
    private String paramPrefixes[];
    private static final int DEFAULT_FLAG = 0;

    /**
     * State kept for the outermost request: the full URL key, the payload when recording, and the
     * annotation id, which is 0 when none was entered.
     */
    private static class RequestState {
        UrlPayload payload;
        long annotationId;
        String key;

        private RequestState(String key) {
            this.key = key;
        }
    }

    /**
     * A payload whose text is the request URL, reported under the servlet probe type.
     */
    private static class UrlPayload extends BasePayloadInfo {
        public int getType() {
            return AgentConstants.PROBE_TYPE_SERVLET;
        }
        public UrlPayload(String payload) {
            super(payload);
        }
    }

}
