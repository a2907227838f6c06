/*
 * Tests the agent from outside by starting a child JVM that runs AgentTarget. The agent is either
 * named in the child's -javaagent option or attached later through the attach API. The tests then
 * check the child's merged output for the lines the agent and the target print. Other tests call
 * the native library loader, the platform helpers and Agent.getComponentType inside this JVM. The
 * child-JVM tests need the agent jar already built under target, and the attach test also needs
 * the native library under target/<platform>.
 */
package com.zendeno.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.tools.attach.VirtualMachine;
import com.zendeno.agent.java.Transformer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.HttpJspPage;

import org.junit.Test;

public class AgentStartTest {

    private static final File TARGET = new File("target").getAbsoluteFile();
    private static final String PLATFORM = AgentEnvironment.getPlatformDescriptor();

    private static File agentJar() {
        // Takes the first jar in target whose name starts with zendeno-agent. With no match,
        // indexing the empty array throws; if target is not a folder, listFiles returns null.
        return TARGET.listFiles((dir, name) -> name.startsWith("zendeno-agent") && name.endsWith(".jar"))[0];
    }

    private static Process start(String... javaOptions) throws Exception {
        List<String> command = new java.util.ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(Arrays.asList(javaOptions));
        // Options go before -cp and the main class, so the java launcher applies them to the child
        // instead of passing them as program arguments.
        command.addAll(Arrays.asList("-cp", new File(TARGET, "test-classes").getPath(), AgentTarget.class.getName()));
        // Merging stderr into stdout lets finish read everything the child printed from one
        // stream.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("ZENDENO_STUB_TRACE", "1");
        return builder.start();
    }

    private static String finish(Process process) throws Exception {
        // Fails if the child runs past 60 seconds; the exit check passes the output as its
        // message, so a failure shows what the child printed.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        String output = new BufferedReader(new InputStreamReader(process.getInputStream())).lines().collect(Collectors.joining("\n"));
        assertEquals(output, 0, process.exitValue());
        return output;
    }

    @Test
    public void startsWithTheJvm() throws Exception {
        Process process = start("-javaagent:" + agentJar() + "=port=8849,nowait");
        // Closing the child's stdin gives AgentTarget end of input, so its readLine returns null
        // and it carries on without waiting.
        process.getOutputStream().close();
        String output = finish(process);
        // The option text after '=' must reach the native side unchanged, and AgentTarget$Late,
        // loaded only after startup, must pass through transform0.
        assertTrue(output, output.contains("engine stand-in: options \"port=8849,nowait\", 4 monitors"));
        assertTrue(output, output.contains("transform0 com/zendeno/agent/AgentTarget$Late"));
        assertTrue(output, output.contains("attachMode=false"));
    }

    @Test
    public void attachesToARunningJvm() throws Exception {
        Process process = start();
        // Waiting for "ready" makes sure the child's main is running before attaching; the child's
        // process id names the JVM to attach to.
        assertEquals("ready", new BufferedReader(new InputStreamReader(process.getInputStream())).readLine());
        VirtualMachine vm = VirtualMachine.attach(String.valueOf(process.pid()));
        try {
            File library = new File(TARGET, PLATFORM + "/" + AgentEnvironment.getLibraryFileName("jprofilerti"));
            // The native library's path is passed as the agent's option string.
            vm.loadAgent(agentJar().getPath(), library.getPath());
        } finally {
            // Detaching in finally keeps a failed load from leaving this JVM attached.
            vm.detach();
        }
        OutputStream in = process.getOutputStream();
        // The child is only released after the agent is loaded, so Late is loaded while the agent
        // is in place.
        in.write("go\n".getBytes());
        in.close();
        String output = finish(process);
        assertTrue(output, output.contains("transform0 com/zendeno/agent/AgentTarget$Late"));
        assertTrue(output, output.contains("attachMode=true"));
    }

    /** One JVM loads a library once, so the steps run in this order. */
    @Test
    public void findsANativeLibrary() throws Exception {
        try {
            // A library name found nowhere throws UnsatisfiedLinkError.
            NativeLibraryLoader.load("zendenonone", "");
            fail();
        } catch (UnsatisfiedLinkError expected) {
        }
        try {
            // Before the engine library is loaded, Transformer's native call has nothing to link
            // to and throws.
            new Transformer().transform(null, "X", null, null, new byte[0]);
            fail("no engine should be loaded yet");
        } catch (UnsatisfiedLinkError expected) {
        }
        // an empty search path goes on to the platform folder
        NativeLibraryLoader.load(NativeLibraryLoader.LIBRARY_NAME_TI, "");
        // Once the library is loaded, transforming an empty class body returns null.
        assertNull(new Transformer().transform(null, "X", null, null, new byte[0]));

        File folder = Files.createTempDirectory("zendeno").toFile();
        File platformLibrary = new File(AgentEnvironment.getAgentBaseDir(), PLATFORM + "/" + AgentEnvironment.getLibraryFileName("jprofilerti"));
        // A copy under a new name in a temporary folder can only be found through the search path,
        // so the loader must skip the missing first entry and find it in the second.
        Files.copy(platformLibrary.toPath(), new File(folder, AgentEnvironment.getLibraryFileName("zendenosearch")).toPath());
        NativeLibraryLoader.load("zendenosearch", "/no/such/folder" + File.pathSeparator + folder);

        // with no base dir, a library found nowhere still fails
        File baseDir = AgentEnvironment.getAgentBaseDir();
        // setBaseDir changes shared state, so the finally restores the old base dir for later
        // tests.
        AgentEnvironment.setBaseDir(null);
        try {
            NativeLibraryLoader.load("zendenonone", "");
            fail();
        } catch (UnsatisfiedLinkError expected) {
        } finally {
            AgentEnvironment.setBaseDir(baseDir);
        }
    }

    @Test
    public void knowsItsPlatform() {
        // In this run the classes load from target/classes, not from a jar.
        assertEquals(new File(TARGET, "classes"), AgentEnvironment.getAgentBaseDir());
        assertFalse(AgentEnvironment.isLoadedFromJAR());
        // Platform names are checked only on Linux, and the x64 name only on amd64.
        if (System.getProperty("os.name").equals("Linux")) {
            if (System.getProperty("os.arch").equals("amd64")) {
                assertEquals("linux-x64", PLATFORM);
            }
            assertEquals("libzendeno.so", AgentEnvironment.getLibraryFileName(NativeLibraryLoader.LIBRARY_NAME));
            assertEquals("LD_LIBRARY_PATH", AgentEnvironment.getLibraryPathVariableName());
        }
    }

    static class Shop extends HttpServlet {
    }

    static abstract class Page extends HttpServlet implements HttpJspPage {
    }

    static abstract class Guard implements Filter {
    }

    @Test
    public void tellsComponentTypes() {
        // Page also extends HttpServlet, so this checks that a JSP page is reported as JSP and not
        // as a servlet.
        assertEquals(AgentConstants.COMPONENT_SERVLET, Agent.getComponentType(Shop.class));
        assertEquals(AgentConstants.COMPONENT_JSP, Agent.getComponentType(Page.class));
        assertEquals(AgentConstants.COMPONENT_FILTER, Agent.getComponentType(Guard.class));
        assertEquals(AgentConstants.COMPONENT_NONE, Agent.getComponentType(String.class));
    }
}
