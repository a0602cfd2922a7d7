package com.ucweb.master.base.shell;

public final class RealPathResolver {

    private static ThreadLocal<StringBuilder> threadBuilder;

    /**
     * Resolves the real path of the given path with the uctool binary.
     * Returns null if the path could not be resolved or is already real.
     */
    public static String resolve(String cmd) {
        if(null==threadBuilder)
        threadBuilder = new ThreadLocal<>();
        StringBuilder out = threadBuilder.get();
        if(null==out){
            out=new StringBuilder();
            threadBuilder.set(out);
        }
        out.delete(0, out.length());
        CommandRunner.execute(new ResolveCommand(new String[] { "uctool realpath " + shellQuote(cmd) }, out));
        String ret = out.toString();
        if(cmd.equals(ret))
            return null;
        else if(ret.contains("not found"))
            return null;
        return ret;
    }

    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }
}
