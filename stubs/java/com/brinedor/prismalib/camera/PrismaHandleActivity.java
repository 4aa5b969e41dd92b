// Stand-in for the Prisma library's shared screen settings: only the static flags the app sets.
package com.brinedor.prismalib.camera;

public class PrismaHandleActivity {
    public static boolean adRemoved = false;
    public static int appFlag = 0;
}
