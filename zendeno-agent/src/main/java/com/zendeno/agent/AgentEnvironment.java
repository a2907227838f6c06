/*
 * Works out the host platform and the location the agent classes were loaded from. The OS name and
 * architecture are read from system properties once at class initialization, and the is...
 * predicates combine them so that getPlatformDescriptor, getLibraryFileName and
 * getLibraryPathVariableName can map the host to a descriptor directory name, a native library
 * file name and a library path environment variable. The static initializer finds this class's own
 * .class resource, cuts its URL back to a jar's directory or a class directory, decodes %-escapes
 * and stores the result in baseDir together with the loadedFromJAR flag; setBaseDir can replace
 * that directory afterwards.
 */
package com.zendeno.agent;

import java.io.File;
import java.net.URL;

public class AgentEnvironment
{
    private static final String PLATFORM_DESCRIPTOR_WINDOWS = "windows";
    private static final String PLATFORM_DESCRIPTOR_WINDOWS_X64 = "windows-x64";
    private static final String PLATFORM_DESCRIPTOR_LINUX_X86 = "linux-x86";
    private static final String PLATFORM_DESCRIPTOR_LINUX_X64 = "linux-x64";
    private static final String PLATFORM_DESCRIPTOR_SOLARIS_SPARC = "solaris-sparc";
    private static final String PLATFORM_DESCRIPTOR_SOLARIS_SPARCV9 = "solaris-sparcv9";
    private static final String PLATFORM_DESCRIPTOR_SOLARIS_X86 = "solaris-x86";
    private static final String PLATFORM_DESCRIPTOR_SOLARIS_X64 = "solaris-x64";
    private static final String PLATFORM_DESCRIPTOR_MACOS = "macos";
    private static final String PLATFORM_DESCRIPTOR_HPUX_PARISC = "hpux-parisc";
    private static final String PLATFORM_DESCRIPTOR_HPUX_PARISC64 = "hpux-parisc64";
    private static final String PLATFORM_DESCRIPTOR_HPUX_IA64N = "hpux-ia64n";
    private static final String PLATFORM_DESCRIPTOR_HPUX_IA64W = "hpux-ia64w";
    private static final String PLATFORM_DESCRIPTOR_AIX_PPC = "aix-ppc";
    private static final String PLATFORM_DESCRIPTOR_AIX_PPC64 = "aix-ppc64";
    private static final String PLATFORM_DESCRIPTOR_FREEBSD_X86 = "freebsd-x86";
    private static final String PLATFORM_DESCRIPTOR_FREEBSD_X64 = "freebsd-x64";
    private static final String PLATFORM_DESCRIPTOR_LINUX_PPC = "linux-ppc";
    private static final String PLATFORM_DESCRIPTOR_LINUX_PPC64 = "linux-ppc64";
    private static final String PLATFORM_DESCRIPTOR_LINUX_ARM = "linux-arm";

    private static final String SYSPROP_OS_NAME = "os.name";
    private static final String SYSPROP_OS_ARCH = "os.arch";

    /**
     * Both values are read once; every predicate below calls methods on them, so each one requires
     * the os.name and os.arch properties to be set, otherwise a NullPointerException is thrown.
     */
    private static final String OS_NAME = System.getProperty(SYSPROP_OS_NAME);
    private static final String OS_ARCH = System.getProperty(SYSPROP_OS_ARCH);

    /**
     * Stays null when the class resource cannot be found or its URL starts with neither jar:file:
     * nor file:, so callers of getAgentBaseDir must handle null.
     */
    private static File baseDir;
    private static boolean loadedFromJAR;
    private static boolean jfalconMode;
    
    private static final String URL_FILE_PREFIX = "file:";
    private static final String URL_JAR_PREFIX = "jar:file:";
    
    public static File getAgentBaseDir()
    {
    	return baseDir;
    }
    
    public static boolean isLoadedFromJAR()
    {
    	return loadedFromJAR;
    }
    
    /**
     * For example, "zendeno" gives "zendeno.dll" on Windows, "libjprofiler.jnilib" on macOS,
     * "libjprofiler.sl" on PA-RISC HP-UX, and "libjprofiler.so" elsewhere.
     */
    public static String getLibraryFileName(String libraryName)
    {
        if (isWindows())
            return libraryName + ".dll";
        if (isMacOS())
            return "lib" + libraryName + ".jnilib";
        // Only the two PA-RISC architectures get .sl; HP-UX on IA64 falls through to the .so form.
        if (isHpuxParisc32() || isHpuxParisc64())
            return "lib" + libraryName + ".sl";
        return "lib" + libraryName + ".so";
    }
    
    public static String getPlatformDescriptor()
    {
        // Checks run in order and the first match wins. For os.name "Linux" and os.arch "amd64",
        // isLinuxX86 fails because "amd64" contains no "86", and isLinuxX64 succeeds, giving
        // "linux-x64"; with os.arch "i386" the result is "linux-x86". A host that matches none of
        // the pairs, such as Windows with os.arch "aarch64", gets "unknown".
        if (isWindowsX86())
            return PLATFORM_DESCRIPTOR_WINDOWS;
        if (isWindowsX64())
            return PLATFORM_DESCRIPTOR_WINDOWS_X64;

        if (isLinuxX86())
            return PLATFORM_DESCRIPTOR_LINUX_X86;
        if (isLinuxX64())
            return PLATFORM_DESCRIPTOR_LINUX_X64;
        if (isLinuxPpc())
            return PLATFORM_DESCRIPTOR_LINUX_PPC;
        if (isLinuxPpc64())
            return PLATFORM_DESCRIPTOR_LINUX_PPC64;
        if (isLinuxArm())
            return PLATFORM_DESCRIPTOR_LINUX_ARM;
        
        if (isSolarisSparc())
            return PLATFORM_DESCRIPTOR_SOLARIS_SPARC;
        if (isSolarisSparcv9())
            return PLATFORM_DESCRIPTOR_SOLARIS_SPARCV9;
        if (isSolarisX86())
            return PLATFORM_DESCRIPTOR_SOLARIS_X86;
        if (isSolarisX64())
            return PLATFORM_DESCRIPTOR_SOLARIS_X64;
        if (isFreeBSDx86())
            return PLATFORM_DESCRIPTOR_FREEBSD_X86;
        if (isFreeBSDx64())
            return PLATFORM_DESCRIPTOR_FREEBSD_X64;

        if (isMacOS())
            return PLATFORM_DESCRIPTOR_MACOS;
        if (isHpuxParisc32())
            return PLATFORM_DESCRIPTOR_HPUX_PARISC;
        if (isHpuxParisc64())
            return PLATFORM_DESCRIPTOR_HPUX_PARISC64;
        if (isHpuxIa64n())
            return PLATFORM_DESCRIPTOR_HPUX_IA64N;
        if (isHpuxIa64w())
            return PLATFORM_DESCRIPTOR_HPUX_IA64W;
        if (isAixPpc32())
            return PLATFORM_DESCRIPTOR_AIX_PPC;
        if (isAixPpc64())
            return PLATFORM_DESCRIPTOR_AIX_PPC64;

        return "unknown";
    }
    
    public static String getLibraryPathVariableName()
    {
        if (isWindows())
            return "PATH";
        if (isMacOS())
            return "DYLD_LIBRARY_PATH";
        if (isHpux())
            return "SHLIB_PATH";
        if (isAix())
            return "LIBPATH";
        return "LD_LIBRARY_PATH";
    }
    
    private static boolean isAix()
    {
        return OS_NAME.equals("AIX");
    }

    private static boolean isAixPpc64()
    {
    	return isAix() && isPpc64();
    }

    private static boolean isAixPpc32()
    {
    	return isAix() && isPpc();
    }

    public static boolean isSolaris()
    {
        return OS_NAME.equals("SunOS");
    }
    
    public static boolean isSolarisSparc()
    {
        return isSolaris() && OS_ARCH.equals("sparc");
    }
    
    public static boolean isSolarisSparcv9()
    {
        return isSolaris() && OS_ARCH.equals("sparcv9");
    }
    
    public static boolean isSolarisX86()
    {
        return isSolaris() && isX86();
    }
    
    public static boolean isSolarisX64()
    {
        return isSolaris() && isX64();
    }

    public static boolean isFreeBSD()
    {
        return OS_NAME.equals("FreeBSD");
    }

    public static boolean isFreeBSDx86()
    {
        return isFreeBSD() && isX86();
    }

    public static boolean isFreeBSDx64()
    {
        return isFreeBSD() && isX64();
    }

    /**
     * Linux, Windows and macOS are matched by a case-insensitive prefix of os.name, whereas AIX,
     * SunOS, FreeBSD and HP-UX need an exact, case-sensitive match.
     */
    public static boolean isLinux()
    {
        return OS_NAME.toLowerCase().startsWith("linux");
    }

    public static boolean isLinuxX86()
    {
        return isLinux() && isX86();
    }

    public static boolean isLinuxArm()
    {
        return isLinux() && isArm();
    }

    public static boolean isLinuxPpc()
    {
        return isLinux() && isPpc();
    }

    public static boolean isLinuxPpc64()
    {
        return isLinux() && isPpc64();
    }

    public static boolean isLinuxX64()
    {
        return isLinux() && isX64();
    }
    
    public static boolean isWindows()
    {
        return OS_NAME.toLowerCase().startsWith("win");
    }

    public static boolean isWindowsX64()
    {
        return isWindows() && isX64();
    }
    
    public static boolean isWindowsX86()
    {
        return isWindows() && isX86();
    }
    
    public static boolean isMacOS()
    {
        return OS_NAME.toLowerCase().startsWith("mac");
    }
    
    public static boolean isWindows95()
    {
        return OS_NAME.startsWith("Windows 98")
            || OS_NAME.startsWith("Windows 95")
            || OS_NAME.startsWith("Windows Me");
    }
    
    public static boolean isWindows2000()
    {
        return OS_NAME.startsWith("Windows 2000") || OS_NAME.startsWith("Windows XP");
    }

    public static boolean isHpux()
    {
        return OS_NAME.equals("HP-UX");
    }
    
    private static boolean isHpuxIa64n()
    {
    	return isHpux() && OS_ARCH.equals("IA64N");
    }

    private static boolean isHpuxIa64w()
    {
    	return isHpux() && OS_ARCH.equals("IA64W"); 
    }
    
    public static boolean isHpuxParisc32()
    {
        return isHpux() && OS_ARCH.equals("PA_RISC2.0");
    }
    
    public static boolean isHpuxParisc64()
    {
        return isHpux() && OS_ARCH.equals("PA_RISC2.0W");
    }
    
    /**
     * Any architecture string containing "86" counts, so "x86", "i386" and "i686" all match while
     * "amd64" does not; isX64 accepts only the exact string "amd64".
     */
    private static boolean isX86()
    {
        return OS_ARCH.indexOf("86") > -1;
    }
    
    private static boolean isX64()
    {
        return OS_ARCH.equals("amd64");
    }

    private static boolean isArm()
    {
        return OS_ARCH.startsWith("arm");
    }

    private static boolean isPpc()
    {
        return OS_ARCH.equals("ppc");
    }

    private static boolean isPpc64()
    {
        return OS_ARCH.equals("ppc64");
    }
	
	/**
	 * Runs after OS_NAME and OS_ARCH are set, because static initializers execute in textual
	 * order. An IllegalArgumentException from path decoding here surfaces as
	 * ExceptionInInitializerError when the class is first used.
	 */
	static
	{
		initLoadingInformation();
	}
	
    /**
     * resourceName becomes "com/zendeno/agent/AgentEnvironment.class". The short name is
     * resolved relative to this class's package.
     */
    private static void initLoadingInformation()
    {
        // The Class object is loaded by name through loadClass on first need and cached in
        // agentEnvironmentClass, which getResourceUrl then reuses.
        String resourceName = agentEnvironmentClass != null ? agentEnvironmentClass.getName() : (agentEnvironmentClass = loadClass("com.zendeno.agent.AgentEnvironment")).getName();	// NOI18N
        resourceName = resourceName.replace('.', '/') + ".class";	// NOI18N
        String shortResourceName = resourceName.substring(resourceName.lastIndexOf('/') + 1);

        // Class.getResource resolves the short name relative to this class's package, so it finds
        // this class's own file wherever it was loaded from.
        URL resourceURL = getResourceUrl(shortResourceName);
        
        // Without a resource URL, baseDir and loadedFromJAR keep their defaults, null and false.
        if (resourceURL == null)
            return;
        
        String resourcePath = resourceURL.toString();
        // Cuts the URL just before the fully qualified resource path, and the extra -1 also drops
        // the separator in front of it. For
        // "jar:file:/opt/agent/bin/agent.jar!/com/zendeno/agent/AgentEnvironment.class" this
        // leaves "jar:file:/opt/agent/bin/agent.jar", and for
        // "file:/opt/agent/classes/com/zendeno/agent/AgentEnvironment.class" it leaves
        // "file:/opt/agent/classes".
        resourcePath = resourcePath.substring(0, resourcePath.lastIndexOf(resourceName) - 1);
        // Decoding comes before the prefix tests and substring arithmetic, so a path containing
        // %20 yields a File name with a real space.
        resourcePath = getWorkaroundPath(resourcePath);
        
        String baseDirName;
        // For a jar, the base directory is the folder holding the jar file:
        // "jar:file:/opt/agent/bin/agent.jar" becomes "/opt/agent/bin". A backslash is tried when
        // there is no slash, and if neither is found the method returns without setting baseDir.
        if (resourcePath.startsWith(URL_JAR_PREFIX))
            {
            loadedFromJAR = true;
            int lastSlash = resourcePath.lastIndexOf('/');
            if (lastSlash == -1)
                lastSlash = resourcePath.lastIndexOf('\\');
            if (lastSlash == -1)
            	return;
            baseDirName = resourcePath.substring(URL_JAR_PREFIX.length(), lastSlash);
            }
        else
        	if (resourcePath.startsWith(URL_FILE_PREFIX))
        		{
        		loadedFromJAR = false;
        		// For a class directory, the directory itself is the base:
        		// "file:/opt/agent/classes" becomes "/opt/agent/classes".
        		baseDirName = resourcePath.substring(URL_FILE_PREFIX.length());
        		}
        	else
        		return;
        
        baseDir = new File(baseDirName);
    }

    private static URL getResourceUrl(String shortResourceName)
    {
        URL resourceURL = null;
        // Any Exception from loading the class or resolving the resource leaves the result null,
        // which initLoadingInformation treats as an unknown location. A NoClassDefFoundError from
        // loadClass is an Error, not an Exception, so it is not caught here.
        try
        {
        	resourceURL = (agentEnvironmentClass != null ? agentEnvironmentClass : (agentEnvironmentClass = loadClass("com.zendeno.agent.AgentEnvironment"))).getResource(shortResourceName);	// NOI18N
        }
        catch (Exception e)
        {
        }
        return resourceURL;
    }
    
    // Decodes %-escaped UTF-8 sequences in a URL path
    private static String getWorkaroundPath(String path)
    {
        StringBuffer newPath = new StringBuffer();

        // i is advanced past each '%' before decoding, so unescape(path, i - 1) receives the index
        // of the '%' itself and reads the two hex digits after it; i += 2 then skips those digits.
        // A single-byte escape such as "%20", whose high bit is clear, is appended as is, here a
        // space.
        for (int i = 0; i < path.length();) {
	    char ch = path.charAt(i++);
	    if (ch != '%')
	    	{
	    	newPath.append(ch);
	    	continue;
	    	}
	    else
                try
                {
                    ch = unescape(path, i - 1);
                    int c = ch;
                    i += 2;
                    // The lead byte's high nibble selects the UTF-8 length: 0xC or 0xD means two
                    // bytes, 0xE three, and each continuation byte consumes another
                    // three-character "%XX". For "%C3%A9", c is 0xC3 and the continuation is 0xA9,
                    // giving ((0xC3 & 0x1F) << 6) | (0xA9 & 0x3F) = 0xC0 | 0x29 = 0xE9, which is
                    // 'é'. Any other lead byte with the high bit set, including a four-byte lead,
                    // raises IllegalArgumentException.
                    if ((c & 0x80) != 0)
                	switch (c >> 4)
                        {
                    	case 0xC :
                    	case 0xD :
                            ch = unescape(path, i);
                            i += 3;
                            ch = (char) (((c & 0x1F) << 6) | (ch & 0x3F));
                            break;
                    	case 0xE :
                            ch = unescape(path, i);
                            i += 3;
                            char ch1 = unescape(path, i);
                            i += 3;
                            ch = (char) (((c & 0x0F) << 12) | ((ch & 0x3F) << 6) | (ch1 & 0x3F));
                            break;
                    	default :
                            throw new IllegalArgumentException();
                        }
                }
                catch (NumberFormatException e)
                {
                    // Non-hex characters after a '%' are also reported as
                    // IllegalArgumentException, so a malformed escape caught here yields the same
                    // exception type as a bad lead byte.
                    throw new IllegalArgumentException();
                }
	        newPath.append(ch);
            }
        return newPath.toString();
    }
    
    private static char unescape(String s, int i)
    {
    	// i is the index of the '%'; the two characters after it are parsed as a hexadecimal byte
    	// value from 0 to 255.
    	return (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
    }

    public static void setJFalconMode(boolean jfalconMode)
    {
        // jfalconMode starts as false and changes only through this setter.
        AgentEnvironment.jfalconMode = jfalconMode;
    }
    
    public static boolean isJFalconMode()
    {
        return jfalconMode;
    }
    
    public static void setBaseDir(File baseDir)
    {
        // Replaces the directory worked out during class initialization; loadedFromJAR keeps the
        // value computed there.
        AgentEnvironment.baseDir = baseDir;
    }
    
    static Class loadClass(String className)
    {
	try
	{
	    return Class.forName(className);
	}
	catch (ClassNotFoundException e)
	{
	    // Rethrowing as NoClassDefFoundError turns the checked exception into an unchecked Error,
	    // so callers running during static initialization need no throws clause.
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    /**
     * The field has no initializer, so the value cached by the static block above is kept; an
     * explicit "= null" here would run after that block, in textual order, and clear the cached
     * class.
     */
    static Class agentEnvironmentClass;
}
