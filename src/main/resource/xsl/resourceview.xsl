<?xml version="1.0" encoding="UTF-8"?>
<!-- 资源管理列表（ResourceViewData.getXml()）的表格 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/views">
    <table>
      <tr><xsl:for-each select="columns/column"><th><xsl:value-of select="@title"/></th></xsl:for-each></tr>
      <xsl:for-each select="entries/entry">
        <tr id="{@id}"><xsl:for-each select="value"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
      </xsl:for-each>
    </table>
  </xsl:template>
</xsl:stylesheet>
