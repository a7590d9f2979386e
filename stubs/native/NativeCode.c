/*
 * Stand-in for the image filters' native library "NativeCode", which ImageFilterFragment loads
 * (System.loadLibrary) and no Java code calls into: a plain shared library that loads and holds
 * nothing else. The build compiles it with gcc to target/native/libNativeCode.so, and the tests'
 * JVM finds it there (java.library.path, set in the pom's surefire argLine).
 */
const char native_code_stand_in[] = "NativeCode";
