/*
 * JUnit tests for interaction resources: storing them and reading them back through the
 * interaction resource cache, producing and running Greeting through InteractionFactoryManager,
 * failures as InteractionException, and editing through the resource setter. Tables are built once
 * before the class, and everything the tests saved is removed after it, so the tests share one
 * cache and database but use fresh unids.
 */
package com.pelnetro.oa.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelnetro.TestData;
import com.pelnetro.oa.form.Form;
import com.pelnetro.oa.interaction.action.BaseAction;
import com.pelnetro.oa.interaction.struts.InteractionSetter;
import com.pelnetro.oa.resource.ResourceCache;
import com.pelnetro.oa.resource.ResourceContext;
import com.pelnetro.oa.resource.ResourceException;
import com.pelnetro.oa.resource.interaction.InteractionException;
import com.pelnetro.oa.resource.struts.CommonForm;
import com.pelnetro.oa.resource.struts.ResourceSetterFactory;
import com.pelnetro.oa.session.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class InteractionTest {

    /** The caller's interaction: greets the session's user on the resource, with the added value. */
    public static class Greeting extends BaseAction {
        private String result;

        /**
         * Reads the parameter as GREETING while the tests store greeting, so the expected results
         * depend on lookup ignoring case; with Hello, user Li and resource F1 it gives "Hello Li
         * on F1", plus " with 42" when the config value is 42.
         */
        public void doInteract() {
            InteractionConfig c = getInteractionConfig();
            result = c.getInitParameter("GREETING") + " " + getSession().getUser().getCommonName() + " on "
                + getResource().getUnid() + (c.getValue() == null ? "" : " with " + c.getValue());
        }

        public Object fetchResult() {
            return result;
        }
    }

    @BeforeClass
    public static void tables() throws Exception {
        TestData.tables();
    }

    @AfterClass
    public static void remove() throws Exception {
        // Undoes every save and statement that TestData recorded during this class.
        TestData.remove();
    }

    private static ResourceCache cache() throws Exception {
        // A context is asked for afresh on each call, yet the first test expects the same cached
        // object back from two calls.
        return ResourceContext.newInstance().getResourceCache("interaction");
    }

    /** An interaction of the Greeting class with the given name/value pairs. */
    private static InteractionResource interaction(String[] nameValues) throws Exception {
        // Builds a Greeting interaction but does not save it; the array is read as name, value
        // pairs, so {"greeting","Hello"} gives one parameter, and an odd length throws
        // ArrayIndexOutOfBoundsException.
        InteractionResource ir = new InteractionResource();
        ir.setUnid(TestData.unid());
        ir.setClassName(Greeting.class.getName());
        List params = new ArrayList();
        for (int i = 0; i < nameValues.length; i += 2) {
            InitParameter p = new InitParameter();
            p.setName(nameValues[i]);
            p.setValue(nameValues[i + 1]);
            params.add(p);
        }
        ir.setInitParameters(params);
        return ir;
    }

    @Test
    public void storedInteractionComesBackThroughItsFactoryAndCache() throws Exception {
        InteractionResource ir = interaction(new String[] {"greeting", "Hello", "Color", "red & blue"});
        ir.setDescription("Tom & Jerry");
        ir.setResultClassName("java.lang.String");
        // Names of classes that do not exist; this test only stores and reads them and never
        // produces from them.
        ir.setInteractionFactory("com.example.OtherFactory");
        ir.setConfigConcrete("com.example.OtherConfig");
        ir.setInteractionType(InteractionResource.INTERACTION_TYPE_VIEW_FORMULAR);
        TestData.save(ir);

        InteractionResource got = (InteractionResource) cache().getResource(ir.getUnid());
        // Equal XML shows a full round trip, including the escaped & in the description and in the
        // parameter value.
        assertEquals(ir.getXml().toString(), got.getXml().toString());
        assertEquals("com.example.OtherConfig", got.getConfigConcrete());
        // A second read returns the identical cached object, not a new parse.
        assertSame(got, cache().getResource(ir.getUnid()));
        // Lookup ignores case: COLOR finds the parameter stored as Color, and an unknown id below
        // gives null rather than an exception.
        assertEquals("red & blue", got.getInitParameterByName("COLOR").getValue());
        assertNull(got.getInitParameterByName("size"));
        assertNull(cache().getResource(TestData.unid()));
    }

    @Test
    public void interactionRunsWithItsConfiguration() throws Exception {
        // Saved, then read through the cache, so the interaction runs from the cached copy.
        InteractionResource ir = (InteractionResource) cache().getResource(TestData.save(interaction(new String[] {"greeting", "Hello"})).getUnid());
        Form form = new Form();
        form.setUnid("F1");
        Session session = Session.newSession(TestData.user("Li"));
        // Both an empty and a null factory name resolve to InteractionFactoryImpl.
        assertTrue(InteractionFactoryManager.getInteractionFactory("") instanceof InteractionFactoryImpl);
        InteractionFactory factory = InteractionFactoryManager.getInteractionFactory(null);
        assertTrue(factory instanceof InteractionFactoryImpl);

        // The Form is the resource the interaction sees, so its unid F1 appears in the result.
        Interaction interaction = factory.produce(form, session, ir);
        assertTrue(interaction instanceof Greeting);
        assertTrue(interaction.getInteractionConfig() instanceof InteractionConfigImpl);
        interaction.doInteract();
        assertEquals("Hello Li on F1", interaction.fetchResult());
        assertEquals("greeting", interaction.getInteractionConfig().getInitParameterNames().next());

        // Resolves whatever factory name the stored resource carries, which this test never set;
        // the extra argument 42 becomes the config value.
        interaction = InteractionFactoryManager.getInteractionFactory(ir.getInteractionFactory()).produce(form, session, ir, "42");
        interaction.doInteract();
        assertEquals("Hello Li on F1 with 42", interaction.fetchResult());

        ir = new InteractionResource();
        ir.setClassName(Greeting.class.getName());
        // A resource with no init parameters still gives a config, with an empty name iterator.
        assertFalse(factory.produce(form, session, ir).getInteractionConfig().getInitParameterNames().hasNext());
    }

    @Test
    public void unknownClassesGiveInteractionException() throws Exception {
        InteractionResource ir = interaction(new String[0]);
        InteractionFactory factory = InteractionFactoryManager.getInteractionFactory(null);
        try {
            InteractionFactoryManager.getInteractionFactory("com.example.NoFactory");
            fail("unknown factory");
        } catch (InteractionException expected) {
        }
        ir.setClassName("com.example.NoInteraction");
        try {
            // The test expects InteractionException, not NullPointerException, for an unknown
            // interaction class with null form and session.
            factory.produce(null, null, ir);
            fail("unknown interaction");
        } catch (InteractionException expected) {
        }
        ir.setClassName(Greeting.class.getName());
        ir.setConfigConcrete("com.example.NoConfig");
        try {
            // A known interaction class with an unknown configuration class also fails with
            // InteractionException.
            factory.produce(null, null, ir, "v");
            fail("unknown configuration");
        } catch (InteractionException expected) {
        }
    }

    @Test
    public void setterEditsStoredAndNewInteractions() throws Exception {
        InteractionResource stored = (InteractionResource) TestData.save(interaction(new String[] {"greeting", "Hello"}));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("ot", "interaction");
        request.addParameter("oid", stored.getUnid());
        request.addParameter("name", new String[] {"a", "b"});
        request.addParameter("value", new String[] {"1", "2"});
        request.addParameter("description", "edited");
        request.addParameter("interactionType", "8");
        CommonForm form = new CommonForm();
        form.setOt("interaction");
        form.setOid(stored.getUnid());

        // Request parameters are merged into the stored interaction: the name and value arrays
        // pair up by position into a=1 and b=2, replacing greeting; className, absent from the
        // request, keeps its stored value, and interactionType 8 becomes the int 8.
        InteractionResource ir = (InteractionResource) ResourceSetterFactory.newInstance().produce("interaction").set(request, form);
        assertEquals(stored.getUnid(), ir.getUnid());
        assertEquals(Greeting.class.getName(), ir.getClassName());
        assertEquals("edited", ir.getDescription());
        assertEquals(8, ir.getInteractionType());
        assertEquals("1", ir.getInitParameterByName("a").getValue());
        assertEquals("2", ir.getInitParameterByName("b").getValue());
        assertNull(ir.getInitParameterByName("greeting"));

        request = new MockHttpServletRequest();
        request.addParameter("className", "com.example.New");
        // An oid with no stored resource makes the setter start a new interaction, with that oid
        // as its unid, the default factory name and an empty parameter list.
        form.setOid(TestData.unid());
        ir = (InteractionResource) new InteractionSetter().set(request, form);
        assertEquals(form.getOid(), ir.getUnid());
        assertEquals("com.example.New", ir.getClassName());
        assertEquals("com.pelnetro.oa.interaction.InteractionFactoryImpl", ir.getInteractionFactory());
        assertTrue(ir.getInitParameters().isEmpty());

        // A form whose ot is not interaction is refused with ResourceException.
        form.setOt("view");
        try {
            new InteractionSetter().set(request, form);
            fail("ot view");
        } catch (ResourceException expected) {
        }
    }
}
