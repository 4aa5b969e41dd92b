/*
 * Tests FilterGroupJsonParser.parseGroupList on a hand-written server answer that holds a filter
 * group, a style group and a group without a zip URL. The test checks which groups and items are
 * kept and how their fields are filled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterGroupJsonParserTest {

    @Before
    public void setUp() {
        // The static context is set before each test.
        PrismaApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void parsesServerGroupList() throws Exception {
        // Group 9 has no groupZipUrl and is dropped, leaving two groups.
        ArrayList<FilterGroup> groups = FilterGroupJsonParser.parseGroupList(new JSONObject("{\"data\":["
                + "{\"groupId\":7,\"groupName_en\":\"Sea\",\"groupZipUrl\":\"http://h/7.zip\",\"multiFilterType\":1,"
                + "\"filterInfos\":[{\"name_en\":\"Blue\",\"bgColor\":\"#0000ff\"}]},"
                + "{\"groupId\":8,\"groupZipUrl\":\"http://h/8.zip\",\"filterType\":0,\"prismaInfo\":[{\"smallIcon\":\"s.jpg\","
                + "\"resid\":801,\"icon\":\"http://h/i.jpg\",\"name_en\":\"Wave\",\"name_cn\":\"浪\",\"name_tw\":\"浪t\","
                + "\"bgColor\":\"FF8800\"},{\"resid\":802}]},"
                + "{\"groupId\":9,\"groupName_en\":\"NoZip\"}]}"));
        assertEquals(2, groups.size());
        FilterGroup sea = groups.get(0);
        // multiFilterType 1 makes group 7 a Filter group, and its first filter gets id 700.
        assertEquals(FilterType.Filter, sea.filterType);
        assertEquals(700, sea.filterInfos.get(0).id);
        assertEquals("Blue", sea.filterInfos.get(0).name);
        FilterGroup art = groups.get(1);
        // filterType 0 makes group 8 a Prisma group; its second entry, which has only resid 802,
        // is dropped.
        assertEquals(FilterType.Prisma, art.filterType);
        assertEquals(1, art.prismaInfos.size());
        PrismaInfo p = art.prismaInfos.get(0);
        assertEquals(801, p.id);
        // Each style item takes its group's id, the resid as its id and the icon as iconPath; the
        // colour without "#" gets the prefix.
        assertEquals(8, p.groupId);
        assertEquals("Wave", p.name);
        assertEquals("浪", p.nameCn);
        assertEquals("浪t", p.nameTw);
        assertEquals("http://h/i.jpg", p.iconPath);
        assertEquals("#FF8800", p.color);
    }
}
