package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brinedor.paintlab.PrismaApplication;
import com.brinedor.starcamera.camera.model.FilterGroup;
import com.brinedor.starcamera.camera.model.FilterInfo;
import com.brinedor.starcamera.camera.model.FilterType;
import com.brinedor.starcamera.camera.model.ResType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterGroupJsonParserTest {

    @Before
    public void setUp() {
        PrismaApplication.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void parsesServerGroupList() throws Exception {
        ArrayList<FilterGroup> groups = FilterGroupJsonParser.parseGroupList(new JSONObject("{\"data\":["
                + "{\"groupId\":7,\"groupName_en\":\"Sea\",\"groupZipUrl\":\"http://h/7.zip\",\"multiFilterType\":1,"
                + "\"filterInfos\":[{\"name_en\":\"Blue\",\"bgColor\":\"#0000ff\"}]},"
                + "{\"groupId\":8,\"groupZipUrl\":\"http://h/8.zip\",\"filterType\":0,\"prismaInfo\":[{\"smallIcon\":\"s.jpg\","
                + "\"resid\":801,\"icon\":\"http://h/i.jpg\",\"name_en\":\"Wave\",\"name_cn\":\"浪\",\"name_tw\":\"浪t\","
                + "\"bgColor\":\"FF8800\"},{\"resid\":802}]},"
                + "{\"groupId\":9,\"groupName_en\":\"NoZip\"}]}"));
        assertEquals(2, groups.size());
        FilterGroup sea = groups.get(0);
        assertEquals(FilterType.Filter, sea.filterType);
        assertEquals(700, sea.filterInfos.get(0).id);
        assertEquals("Blue", sea.filterInfos.get(0).name);
        FilterGroup art = groups.get(1);
        assertEquals(FilterType.Prisma, art.filterType);
        assertEquals(1, art.prismaInfos.size());
        PrismaInfo p = art.prismaInfos.get(0);
        assertEquals(801, p.id);
        assertEquals(8, p.groupId);
        assertEquals("Wave", p.name);
        assertEquals("浪", p.nameCn);
        assertEquals("浪t", p.nameTw);
        assertEquals("http://h/i.jpg", p.iconPath);
        assertEquals("#FF8800", p.color);
    }

    @Test
    public void loadsDownloadedArchive() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("conf.json"));
        zip.write(("{\"groupId\":12,\"groupName_en\":\"Zip\",\"groupIcon\":\"g.png\",\"filterInfos\":"
                + "[{\"name_en\":\"A\",\"type\":5,\"lutPath\":\"a.png\",\"picPath\":\"a.jpg\"}]}").getBytes("UTF-8"));
        zip.putNextEntry(new ZipEntry("a.png"));
        zip.write(new byte[]{1, 2, 3});
        zip.close();

        FilterGroup group = FilterGroupJsonParser.loadGroupFromArchive(bytes.toByteArray(), "filterGroup_12");
        String root = OnlineResCache.getOnlineResDir() + "/filterGroup_12/";
        assertEquals(ResType.LOCAL, group.resType);
        assertEquals(root + "g.png", group.smallIcon);
        FilterInfo info = group.filterInfos.get(0);
        assertEquals(1200, info.id);
        assertEquals(5, info.type);
        assertEquals(root + "a.png", info.lutPath);
        assertEquals(root + "a.jpg", info.picPath);
        assertTrue(new File(info.lutPath).isFile());
        assertFalse(new File(OnlineResCache.getOnlineResDir() + "/filterGroup_12.zip").exists());
    }
}
