<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:libx="http://lib.byu.edu/extension">
  <xsl:param name="table"/>
  <xsl:param name="label" select="'none'"/>
  <xsl:template match="/record">
    <out label="{$label}">
      <hash><xsl:value-of select="libx:hash(string(title), 'MD5', 'hex')"/></hash>
      <scrub><xsl:value-of select="libx:scrub(string(title))"/></scrub>
      <lookup><xsl:value-of select="libx:lookup($table, string(code), 0, (1, 2))"/></lookup>
      <missing><xsl:value-of select="libx:lookup($table, 'zz', 0, 1, 'none')"/></missing>
      <xsl:copy-of select="libx:parse-marc-holdings(string(holdings))"/>
    </out>
  </xsl:template>
</xsl:stylesheet>
