package com.zendeno.agent;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Loads the agent's native libraries, trying an explicit search path first, then the JVM library
 * path, then the platform directory under the agent base directory.
 */
public class NativeLibraryLoader
{
    public static final String LIBRARY_NAME = "zendeno";
    public static final String LIBRARY_NAME_TI = "jprofilerti";

    /**
     * searchPath must be non-null. If it is empty, the fallbacks below are tried at once.
     */
    public static void load(String libraryName, String searchPath)
    {
        String libFile = AgentEnvironment.getLibraryFileName(libraryName);

        StringTokenizer st = new StringTokenizer(searchPath, File.pathSeparator);
        while (st.hasMoreTokens())
        {
            try
            {
                // For example, on Linux the entry "/opt/lib" gives "/opt/lib/libjprofiler.so".
                String fullFileName = st.nextToken() + File.separator + libFile;
                // System.load requires an absolute path name.
                System.load(new File(fullFileName).getAbsolutePath());
                return;
            }
            catch (UnsatisfiedLinkError e)
            {
            }
        }

        // Not found in the search path: try the system library path, then the platform directory of the agent
        try
        {
            System.loadLibrary(libraryName);
            return;
        }
        catch (UnsatisfiedLinkError e)
        {
        }

        try
        {
            File baseDir = AgentEnvironment.getAgentBaseDir();
            if (baseDir != null)
            {
                String fullFileName = baseDir + File.separator + AgentEnvironment.getPlatformDescriptor() + File.separator + libFile;
                System.load(new File(fullFileName).getAbsolutePath());
                return;
            }
        }
        catch (UnsatisfiedLinkError e)
        {
        }

        throw new UnsatisfiedLinkError("Could not find " + libFile + " in the native library path.");
    }
}
