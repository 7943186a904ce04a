package wang.gnss.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class MyToolTest {
    @Test
    public void durationsAndJoinedLists() {
        assertEquals("59秒", MyTool.int2timestr(59));
        assertEquals("1分5秒", MyTool.int2timestr(65));
        assertEquals("1时1分1秒", MyTool.int2timestr(3661));
        assertEquals("a,b,c", MyTool.list2string(Arrays.asList("a", "b", "c"), ","));
        assertEquals("", MyTool.list2string(null, ","));
    }
}
