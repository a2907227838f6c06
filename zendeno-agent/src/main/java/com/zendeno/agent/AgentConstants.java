/*
 * Shared int and String constants for the agent: type codes for times, heap, probes, interceptors,
 * components, cumulation, instrumentation and telemetry, plus system property names and built-in
 * probe and interceptor names. As interface fields they are all implicitly public static final,
 * and any class implementing the interface can use them unqualified. Three of them are not
 * compile-time constants: the JMX port, the JMX password file and the MBean delay are read from
 * system properties once, when the interface is initialized, so later changes to those properties
 * have no effect on them.
 */
package com.zendeno.agent;

public interface AgentConstants
{
    public static final String MESSAGE_PREFIX = "ZendeNo> ";

    public static final String HOST_LOCAL_HOST = "127.0.0.1";

    public static final int DEFAULT_PORT = 8849;
    public static final int AUTO_PORT_START = 31756;
    public static final int AUTO_PORT_END = 40000;

    public static final int ZENDENO_MAGIC_NUMBER = 0xcafed00d;

    /**
     * The values 1 and 2 here reappear as TIME_TYPE_ELAPSED and TIME_TYPE_CPU below, so a time
     * type code only has meaning together with the group it was taken from.
     */
    public static final int TIME_TYPE_RUNNING = 1;
    public static final int TIME_TYPE_SLEEPING = 2;
    public static final int TIME_TYPE_BLOCKING = 3;
    public static final int TIME_TYPE_ALL_STATES = 4;
    public static final int TIME_TYPE_NET_IO= 5;

    public static final int HEAP_TYPE_LIVE = 1;
    public static final int HEAP_TYPE_GC = 2;
    public static final int HEAP_TYPE_ALL = 3;

    /**
     * Probe and interceptor codes are negative, with 0 meaning undefined; the sequence skips -13,
     * then jumps from -17 to the combined codes -30 and -31.
     */
    public static final int PROBE_TYPE_UNDEFINED = 0;
    public static final int PROBE_TYPE_JDBC = -1;
    public static final int PROBE_TYPE_JMS = -2;
    public static final int PROBE_TYPE_JNDI = -3;
    public static final int PROBE_TYPE_SERVLET = -4;
    public static final int PROBE_TYPE_CLASS = -5;
    public static final int INTERCEPTOR_TYPE_THREAD = -6;
    public static final int INTERCEPTOR_TYPE_TRIGGER = -7;
    public static final int INTERCEPTOR_TYPE_EXCEPTIONAL_METHOD = -8;
    public static final int INTERCEPTOR_TYPE_TRACKING = -9;
    public static final int PROBE_TYPE_FILE = -10;
    public static final int PROBE_TYPE_SOCKET = -11;
    public static final int PROBE_TYPE_PROCESS = -12;
    public static final int PROBE_TYPE_PERSISTENCE = -14;
    public static final int PROBE_TYPE_SECONDARY_PERSISTENCE_HIBERNATE4 = -15;
    public static final int PROBE_TYPE_SECONDARY_PERSISTENCE_ECLIPSELINK23 = -16;
    public static final int PROBE_TYPE_SECONDARY_PERSISTENCE_OPENJPA21 = -17;
    public static final int PROBE_TYPE_PROCESS_AND_FILE = -30;

    /** Tracking in combination with thread profiling */
    public static final int INTERCEPTOR_TYPE_TRACKING_AND_THREAD = -31;

    /**
     * Component codes are not contiguous: after 5 the next values are 50 and 80.
     */
    public static final int COMPONENT_NONE = 0;
    public static final int COMPONENT_SERVLET = 1;
    public static final int COMPONENT_JSP = 2;
    public static final int COMPONENT_EJB_OBJECT = 3;
    public static final int COMPONENT_EJB_HOME = 4;
    public static final int COMPONENT_FILTER = 5;
    public static final int COMPONENT_ANNOTATION_CLASS = 50;
    public static final int COMPONENT_CUMULATION_CLASS = 80;

    public static final int CUMULATION_NONE = 0;
    public static final int CUMULATION_CLASS = 1;
    public static final int CUMULATION_PACKAGE = 2;
    public static final int CUMULATION_COMPONENT = 3;

	public static final int INSTRUMENTATION_TYPE_DYNAMIC = 1;
	public static final int INSTRUMENTATION_TYPE_SAMPLING = 3;

    public static final int TIME_TYPE_ELAPSED = 1;
    public static final int TIME_TYPE_CPU = 2;

	public static final int ALLOC_TREE_RECORDING_LIVE_ONLY = 1;
    public static final int ALLOC_TREE_RECORDING_LIVE_AND_GCED_WO_CLASS_RES = 2;
    public static final int ALLOC_TREE_RECORDING_LIVE_AND_GCED = 3;

	public static final String PROPNAME_FORCE_JVMPI = "zendeno.jvmpi";

    public static final String PROPNAME_ZENDENO_LOADED = "zendeno.loaded";
	public static final String PROPNAME_JFALCON = "jfalcon";
	public static final String PROPNAME_ZENDENO_GUI_CONNECTED = "zendeno.guiConnected";
    public static final String PROPNAME_ZENDENO_OFFLINE = "zendeno.offline";
    public static final String PROPNAME_ZENDENO_PORT = "zendeno.port";
    public static final String PROPNAME_ZENDENO_PROTOCOL = "zendeno.protocol";

    /**
     * The telemetry codes are not contiguous: 3 and 6 are not assigned.
     */
    public static final int TELEMETRY_TYPE_MEMORY_HEAP_USED = 1;
    public static final int TELEMETRY_TYPE_MEMORY_HEAP_COMMITTED = 2;
    public static final int TELEMETRY_TYPE_MEMORY_NON_HEAP_USED = 4;
    public static final int TELEMETRY_TYPE_MEMORY_NON_HEAP_COMMITTED = 5;
    public static final int TELEMETRY_TYPE_CPU_USAGE = 7;
    public static final int TELEMETRY_TYPE_GC_ACTIVITY = 8;

    public static final int MAXIMUM_EXPANSION = 10000;

    /**
     * The span from LINE_NUMBER_EXCEPTIONAL_START to LINE_NUMBER_EXCEPTIONAL_END holds -6 - (-505)
     * + 1 = 500 values, the same count as MAX_EXCEPTIONAL_RUNS, and it lies entirely below the two
     * single exceptional codes -4 and -5.
     */
    public static final int LINE_NUMBER_CURRENT_EXCEPTIONAL = -4;
    public static final int LINE_NUMBER_MERGED_EXCEPTIONAL = -5;
    public static final int LINE_NUMBER_EXCEPTIONAL_START = -505;
    public static final int LINE_NUMBER_EXCEPTIONAL_END = -6;
    public static final int MAX_EXCEPTIONAL_RUNS = 500;

    /**
     * Integer.getInteger yields the default 0 when zendeno.jmxServerPort is unset or not a valid
     * decimal integer.
     */
    public static final int JMX_SERVER_PORT = Integer.getInteger("zendeno.jmxServerPort", 0);

    public static final String PROPNAME_JMX_PASSWORD_FILE = "zendeno.jmxPasswordFile";
    /**
     * Read once, at interface initialization, from the property named by
     * PROPNAME_JMX_PASSWORD_FILE.
     */
    public static final String JMX_PASSWORD_FILE = System.getProperty(PROPNAME_JMX_PASSWORD_FILE, "");

    public static final String MBEAN_NAME = "com.zendeno.api.agent.mbean:type=RemoteController";
    public static final String PROPNAME_MBEAN_DELAY = "zendeno.mBeanDelay";
    /**
     * Unless zendeno.mBeanDelay is set, the delay is 10 when no JMX server port was configured and
     * 1 otherwise; for example, starting with -Dzendeno.jmxServerPort=9010 yields 1. Because this
     * initializer reads JMX_SERVER_PORT, that field must stay declared above this one.
     */
    public static final int MBEAN_DELAY = Integer.getInteger(PROPNAME_MBEAN_DELAY, JMX_SERVER_PORT == 0 ? 10 : 1);

    public static final String PROBE_NAME_PREFIX_CUSTOM = "custom.";
    public static final String PROBE_NAME_PREFIX_BUILTIN = "builtin.";

    /**
     * Each built-in probe and interceptor name in this block starts with
     * PROBE_NAME_PREFIX_BUILTIN.
     */
    public static final String PROBE_NAME_PERSISTENCE = "builtin.PersistenceProbe";
    public static final String PROBE_NAME_JDBC = "builtin.JdbcProbe";
    public static final String PROBE_NAME_JMS = "builtin.JmsProbe";
    public static final String PROBE_NAME_JNDI = "builtin.JndiProbe";
    public static final String PROBE_NAME_SERVLET = "builtin.ServletProbe";
    public static final String PROBE_NAME_FILE = "builtin.FileProbe";
    public static final String PROBE_NAME_SOCKET = "builtin.SocketProbe";
    public static final String PROBE_NAME_PROCESS = "builtin.ProcessProbe";

    public static final String INTERCEPTOR_NAME_THREAD = "builtin.ThreadInterceptor";
    public static final String INTERCEPTOR_NAME_TRIGGER = "builtin.TriggerInterceptor";
    public static final String INTERCEPTOR_NAME_EXCEPTIONAL_METHOD = "builtin.ExceptionalMethodInterceptor";
    public static final String INTERCEPTOR_NAME_TRACKING = "builtin.TrackingInterceptor";

    /**
     * Char literals are widened to int, so each command is stored as the character code of 'W' or
     * 'Z'.
     */
    public static final int PROBE_COMMAND_RECORD = 'W';
    public static final int PROBE_COMMAND_TRACKING = 'Z';

    public static final String ZENDENO_PROBE_DEBUG = "zendeno.probeDebug";
}
