/*
 * Runs file and package commands in a root shell through CommandRunner, and installs helper
 * binaries and wrapper scripts into /system/xbin. detectCommands fills shared static fields once:
 * the names of uctool, su, cp, cat and rm. isRootAvailable, copyFile, removeRecursive and
 * execShell read those fields. copyFile prefers uctool, then cp, then cat, and deletion prefers
 * uctool, then rm. A command exiting with 127 is forgotten, so later calls move to the next
 * choice. Each write under /system/xbin sits between a remount to read-write and a remount back to
 * read-only.
 */
package com.ucweb.master.root2;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.ucweb.base.AppContext;
import com.ucweb.base.asset.AssetCopier;
import com.ucweb.base.util.SdkVersion;
import com.ucweb.master.root2.StoragePaths;
import com.ucweb.master.base.shell.CommandRunner;
import com.ucweb.master.base.shell.MountHelper;
import com.ucweb.master.base.shell.ShellCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class RootShell {

	private static final String TAG = RootShell.class.getSimpleName();

	/**
	 * Set to "uctool" once that binary is found in /system/xbin or setupTools installs it.
	 */
	private static String toolCommand;
	private static String suCommand, cpCommand, catCommand, rmCommand;
	/**
	 * Never reset, so a command forgotten later is not detected again.
	 */
	private static boolean initialized = false;
	/**
	 * Cleared when a stat run returns -1; from then on every check goes straight to the ls
	 * fallbacks.
	 */
	private static boolean statSupported = true;

	/**
	 * 将数据目录 bin 下的工具安装到 /system/xbin/
	 */
	public static void setupTools() {
		// Runs only while /system/xbin/uctool is missing. For each name in the "bin" asset list it
		// copies dataDir/bin/name into /system/xbin and applies chmod 755, setting toolCommand
		// when any copy succeeds.
		if (!fileExists("/system/xbin/uctool")) {
			String srcPath = new StringBuilder(String.valueOf(AppContext.getApplicationInfo().dataDir)).append("/bin/").toString();
			String[] files = AssetCopier.list("bin");
			if (isRootAvailable()) {
				// Read-only is restored after the loop whether or not the copies succeeded.
				remount("/system/xbin/", "RW");
				for (String file : files) {
					if (makeExecutable(new StringBuilder(String.valueOf(srcPath)).append(file).toString())) {
						toolCommand = "uctool";
					}
				}
				remount("/system/xbin/", "RO");
			}
		}
	}

	/**
	 * 安装
	 */
	private static void writeWrapperScript(String rmCommand, String wrapperName) {
		String destination = "/system/xbin/" + wrapperName;
		// Here rmCommand hides the field and holds a jar file name; the script is never rewritten
		// once the destination exists.
		if (!isRootAvailable() || fileExists(destination)) {
			return;
		}
		remount("/system/xbin/", "RW");

		StringBuilder sb = new StringBuilder();
		sb.append("#!/bin/bash\n\n");
		sb.append("export CLASSPATH=" + StoragePaths.toolsDir + File.separator + rmCommand + "\n");
		if (SdkVersion.atLeast(14)) {
			sb.append("LD_LIBRARY_PATH=/vendor/lib:/system/lib ");
		}
		sb.append("exec app_process ").append(AppContext.getContext().getFilesDir().getAbsolutePath()).append(" cn.opda.remote.tools.RemoteTools")
				.append(" forceStopPackage \\$@\n");
		String contents = sb.toString();
		// chmod runs only when the echo command exited with 0.
		if (CommandRunner.run(new ShellCommand(false, "echo \"" + contents + "\" > " + destination)) == 0) {
			CommandRunner.run(new ShellCommand(false, "chmod 777 " + destination));
		}

		remount("/system/xbin/", "RO");
	}

	/**
	 * 重新挂载目录，mountType 为 RW（可读可写）或 RO（只读）
	 */
	public static boolean remount(String mountPoint, String mountType) {
		MountHelper helper = new MountHelper();
		// "RW" and "RO" become "rw" and "ro" for MountHelper.
		mountType = mountType.toLowerCase();
		boolean result = helper.remount(mountPoint, mountType);
		return result;
	}

	/**
	 * 探测相关命令合法性
	 */
	private static void detectCommands() {
		// Each command is probed only while its field is still null.
		if (!initialized) {
			initialized = true;
			if (toolCommand == null && fileExists("/system/xbin/uctool")) {
				toolCommand = "uctool";
			}
			if (suCommand == null && isCommandAvailable("su")) {
				suCommand = "su";
			}
			if (cpCommand == null && isCommandAvailable("cp")) {
				cpCommand = "cp";
			}
			if (catCommand == null && isCommandAvailable("cat")) {
				catCommand = "cat";
			}
			if (rmCommand == null && isCommandAvailable("rm")) {
				rmCommand = "rm";
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param source
	 * @param destination
	 * @param preserveOwnership
	 * @return is copied
	 */
	public static boolean copyFile(String source, String destination, boolean preserveOwnership) {
		boolean result = false;

		try {
			File fileDestination = new File(destination);
			// For an existing directory the source's base name is appended, so
			// "/data/x/bin/uctool" copied to "/system/xbin/" gives "/system/xbin/uctool"; no
			// separator is added, so the directory needs a trailing slash.
			if (fileDestination.isDirectory()) {
				int i = source.lastIndexOf("/");
				String srcfilename;
				if (i < 0) {
					srcfilename = source;
				} else {
					srcfilename = source.substring(i + 1);
				}
				destination = destination + srcfilename;
			}

			detectCommands();

			String quotedSource = shellQuote(source);
			String quotedDestination = shellQuote(destination);
			String command = null;
			if (toolCommand != null) {
				command = toolCommand + " cat " + quotedSource + " > " + quotedDestination;
			}
			if (command == null && cpCommand != null) {
				// -p also keeps mode, owner and timestamps; -f overwrites an existing target.
				command = (preserveOwnership ? cpCommand + " -fp " : cpCommand + " -f ") + quotedSource + " " + quotedDestination;
			}
			if (command == null && catCommand != null) {
				command = catCommand + " " + quotedSource + " > " + quotedDestination;
			}

			if (command != null) {
				ShellCommand cmd = new ShellCommand(false, command);
				CommandRunner.getRootInstance().add(cmd);
				// Waits at most three rounds of 2 seconds, then reads the exit code as it stands.
				waitForCommand(CommandRunner.getRootInstance(), cmd);
				int exitCode = cmd.getExitCode();
				// 127 is the shell's "command not found" status; the first word is forgotten, so
				// after "cp -f …" fails this way the next copy uses cat.
				if (exitCode == 127) {
					forgetCommand(command.substring(0, command.indexOf(" ")));
				}
				result = exitCode == 0;
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return result;
	}

	/**
	 * 从已探测的命令中移除找不到的一项
	 */
	private static void forgetCommand(String command) {
		if (command != null) {
			command.length();
		}

		// Forgetting uctool also runs setupTools to try to install it again.
		if (command.equals(toolCommand)) {
			toolCommand = null;
			setupTools();
		} else if (command.equals(cpCommand)) {
			cpCommand = null;
		} else if (command.equals(catCommand)) {
			catCommand = null;
		} else if (command.equals(rmCommand)) {
			rmCommand = null;
		} else if (command.equals(suCommand)) {
			suCommand = null;
		}
	}

	/**
	 * 等待命令执行完成，最多等待三次，每次 2 秒
	 */
	private static void waitForCommand(CommandRunner runner, ShellCommand cmd) {
		int waitTime = 0;
		// wait(2000) returns early only when cmd is notified. Checking isFinished under the lock
		// first means a finish that already happened is not waited on.
		while (!cmd.isFinished() && (waitTime++ < 3)) {
			synchronized (cmd) {
				try {
					if (!cmd.isFinished()) {
						cmd.wait(2000);
					}
				} catch (InterruptedException e) {
				}
			}
			if (!cmd.isExecuting() && !cmd.isFinished()) {
				if (!runner.executing && !runner.reading) {
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
				} else if (runner.executing && !runner.reading) {
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
				} else {
					Exception e = new Exception();
					e.setStackTrace(Thread.currentThread().getStackTrace());
				}
			}
		}
	}

	/**
	 * 运行命令，删除文件
	 */
	public static boolean runCommand(String command, boolean rootAccess) {
		try {
			// Despite its name, this treats command as a path and removes it recursively.
			CommandRunner runner = rootAccess ? CommandRunner.getRootInstance() : CommandRunner.getInstance();
			return removeRecursive(runner, command);

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 删除文件
	 */
	private static boolean removeRecursive(CommandRunner runner, String fileordirectory) {
		boolean result = false;
		try {

			detectCommands();
			String quotedPath = shellQuote(fileordirectory);
			String command = null;
			if (toolCommand != null) {
				command = toolCommand + " rm -r " + quotedPath;
			}
			if (command == null && rmCommand != null) {
				command = rmCommand + " -r " + quotedPath;
			}

			if (command != null) {
				ShellCommand cmd = new ShellCommand(false, command);
				runner.add(cmd);
				waitForCommand(runner, cmd);
				int exitCode = cmd.getExitCode();
				if (exitCode == 127) {
					forgetCommand(command.substring(0, command.indexOf(" ")));
				}
				result = exitCode == 0;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 检查文件是否存在，目录检查
	 * 
	 * @param path
	 * @return does exist
	 */
	private static boolean fileExists(String path) {
		final List<String> files = new ArrayList<String>();
		// ls prints a file's path as given but a directory's contents, so only an exact, trimmed
		// line equal to path counts; a directory normally yields false.
		CommandRunner.run(new ShellCommand(false, new String[] { new StringBuilder(String.valueOf("ls  ")).append(path).toString() }) {
			@Override
			public final void onOutputLine(String output) {
				output = output.trim();
				if (output.length() > 0) {
					files.add(output);
				}
			}
		});
		return files.contains(path);
	}

	public static boolean isRootAvailable() {
		detectCommands();
		// Means only that su was found, not that it grants access; checkRootAccess tests that.
		return suCommand != null;
	}

	/**
	 * 检查命令是否存在：先用 stat 查找常见目录，再用 ls 查找，最后查找 PATH 中的目录
	 * 
	 * @param command
	 *            name of the command without parameters
	 * @return is command available
	 */
	private static boolean isCommandAvailable(final String command) {
		String locations[] = { "/system/bin/", "/system/xbin/", "/sbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
				"/data/local/" };
		boolean doesExist = false;
		if (statSupported) {
			try {
				final List<String> executables = new ArrayList<String>();
				for (final String directory : locations) {
					int i = CommandRunner.run(new ShellCommand(false, new String[] { "stat " + directory + command }) {
						@Override
						public final void onOutput(String output) {
							// Output must contain both "File: " and the command name to count as
							// found.
							if (output.contains("File: ") && output.contains(command)) {
								executables.add(directory);
							}
						}
					});
					// -1 is taken to mean stat cannot run, and control falls to the ls checks.
					if (i == -1) {
						statSupported = false;
						break;
					} else {
						doesExist = !executables.isEmpty();
						// The list only grows, so the loop stops after /system/bin only when
						// nothing was found there; once found, stat still runs for the remaining
						// directories.
						if (!doesExist) {
							break;
						}
					}
				}
			} catch (Exception e) {
			}
		}

		if (!doesExist) {
			for (final String chkpath : locations) {
				if (fileExists(chkpath + command)) {
					doesExist = true;
					break;
				}
			}
		}

		if (!doesExist) {
			// Last resort: each directory in the process's PATH, tested with ls.
			String pathDirs[] = System.getenv("PATH").split(":");
			if (pathDirs != null) {
				for (String pathDir : pathDirs) {
					if (fileExists(pathDir + "/" + command)) {
						doesExist = true;
						break;
					}
				}
			}
		}

		return doesExist;
	}

	/**
	 * 决定是否root
	 * 
	 * @return 是否可执行 echo 0
	 */
	public static boolean checkRootAccess() {
		if (!isRootAvailable()) {
			return false;
		}

		// Root is granted only when "echo 0" exits with 0 in the root shell within execShell's
		// timeout.
		return execShell("echo 0");
	}

	/**
	 * Set after the first attempt even if writing the script failed, so it is tried once per
	 * process.
	 */
	private static boolean appStopInstalled = false;

	public static boolean forceStopPackage(String packageName) {
		if (!appStopInstalled) {
			if (SdkVersion.atLeast(14)) {
				writeWrapperScript("RemoteTools.jar", "ucappstop");
			} else {
				writeWrapperScript("RemoteTools_low.jar", "ucappstop_low");
			}
			appStopInstalled = true;
		}
		// Below API 14 the ucappstop_low script, built over RemoteTools_low.jar, is used instead.
		String command = SdkVersion.atLeast(14) ? new StringBuilder(String.valueOf("sh /system/xbin/")).append("ucappstop").toString()
				: new StringBuilder(String.valueOf("sh /system/xbin/")).append("ucappstop_low").toString();
		command = new StringBuilder(String.valueOf(command)).append(" ").append(shellQuote(packageName)).toString();
		return execShell(command);
	}

	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	private static boolean makeExecutable(String filename) {
		boolean result = false;
		// Copies into /system/xbin/ under the same base name, then applies chmod 755; true only
		// when both steps exit with 0.
		if (copyFile(filename, "/system/xbin/", false)) {
			int i = filename.lastIndexOf("/");
			if (i >= 0) {
				String chkfilename = filename.substring(i + 1);
				try {
					ShellCommand cmd = new ShellCommand(false, "chmod 755 /system/xbin/" + chkfilename);
					CommandRunner.getRootInstance().add(cmd);
					waitForCommand(CommandRunner.getRootInstance(), cmd);
					result = cmd.getExitCode() == 0;
				} catch (Exception e) {
				}
			}
		}
		return result;
	}

	/**
	 * 执行命令
	 * 
	 * @param command
	 * @return
	 */
	public static boolean execShell(String command) {
		// An empty command only obtains the root runner and returns true. Otherwise the command
		// must exit with 0 within the 4000 timeout, and any exception yields false.
		detectCommands();
		boolean result = true;
		try {
			if (TextUtils.isEmpty(command)) {
				CommandRunner.getRootInstance();
			} else {
				int exitCode = CommandRunner.runWithTimeout(CommandRunner.getRootInstance(), 4000, new ShellCommand(false, command));
				if (exitCode != 0) {
					result = false;
				}
			}
		} catch (Exception e) {
			e.toString();
			result = false;
		}
		return result;
	}
}
