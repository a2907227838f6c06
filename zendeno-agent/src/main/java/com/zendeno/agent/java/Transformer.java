/*
 * Passes each class-file transform request to native transform0 with the class name, the class
 * being redefined and the bytes, and returns its result; the loader and protection domain are not
 * passed on.
 */
package com.zendeno.agent.java;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

public class Transformer implements ClassFileTransformer {

	private static native byte[] transform0(String name, Class c, byte[] b);

	public byte[] transform(ClassLoader loader, String className, Class classBeingRedefined, ProtectionDomain protectionDomain, byte[] classfileBuffer) throws IllegalClassFormatException {
		return transform0(className, classBeingRedefined, classfileBuffer);
	}
}
